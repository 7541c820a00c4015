/*
 * Answers which stored rules apply to a trigger at a given moment, keeping an in-memory copy
 * loaded from a MessageRuleDataStore. searchMessageRules reloads from the store when memory is
 * empty or past validUntil, and keeps using the loaded rules for up to five minutes after expiry.
 * It then keeps rules whose trigger id matches and whose period, weekday bitmask and optional time
 * slots all cover the moment. resetMessageRules empties the memory copy so the next search
 * reloads; the update service calls it after storing new rules.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nortavan.logbase.Logger;

/**
 * {@link MessageRuleRepository} の実装。サーバから取得した {@link MessageRule} を使う。
 */
class MessageRuleRepositoryImpl implements MessageRuleRepository {

    private static final String TAG = "MessageRuleRepositoryImpl";

    private static MessageRuleRepository messageRuleRepository;

    /**
     * 有効期限を過ぎてもロード済みデータを使い続けてよい時間。
     */
    private static final long TOLERATE_MS = 1000 * 60 * 5;

    private final MessageRuleDataStore messageRuleDataStore;
    private List<MessageRule> messageRules = new ArrayList<>();

    /**
     * ロード済みデータ有効期限 既定はメモリ上にデータがない扱い。
     */
    private Date validUntil = new Date(0);

    /**
     * Reused by every search: setTimeInMillis runs before each read, and the calendar's time zone
     * decides which weekday and clock time a millisecond value maps to.
     */
    private Calendar calendar = Injection.getCalendar();

    /**
     * 曜日ごとのビットの定数群。
     */
    private Map<Integer, Integer> dayOfWeekFlags = new HashMap<Integer, Integer>() {
        {
            // Maps Calendar's SUNDAY..SATURDAY constants to the bit layout NotifyTiming uses, with
            // Monday as bit 0 and Sunday as bit 6; for example, a dayOfWeeks of 0x41 allows Monday
            // and Sunday.
            put(Calendar.SUNDAY,    0x40);
            put(Calendar.MONDAY,    0x01);
            put(Calendar.TUESDAY,   0x02);
            put(Calendar.WEDNESDAY, 0x04);
            put(Calendar.THURSDAY,  0x08);
            put(Calendar.FRIDAY,    0x10);
            put(Calendar.SATURDAY,  0x20);
        }
    };

    /**
     * {@link #messageRules} から与えたトリガー ID、日時で条件に合致する {@link MessageRule} の検索を行う。
     *
     * @param customTriggerId
     * @param baseMillis
     * @return 合致した {@link MessageRule} のリスト
     */
    @Override
    public synchronized List<MessageRule> searchMessageRules(String customTriggerId, long baseMillis) {
        List<MessageRule> searchedResult = new ArrayList<>();

        // メモリ上にデータがないか有効期限切れならデータをロードする。
        if (shouldLoad(baseMillis)) {
            // If the store has nothing, the previous list and validUntil stay, and the tolerance
            // check below then decides whether they may still be used.
            loadRules();
        }

        // {@link #TOLERATE_MS} 以内ならロード済みデータで良しとする
        if (!willUseLoadedRules(baseMillis)) {
            // Example: with validUntil at 12:00:00, a search at 12:04:59 still uses the loaded
            // rules, but one at 12:05:00 returns an empty list.
            Logger.lib.i(TAG, "No valid MessageRules found. Current rules were valid until " + validUntil);
            return searchedResult;
        }

        // Seconds since midnight for baseMillis, computed by the first rule that has time slots
        // and reused for the rest.
        int baseSecondOfDay = 0;

        for (MessageRule messageRule : messageRules) {
            // Exact string match; a null customTriggerId matches no rule.
            if (!messageRule.triggerId().equals(customTriggerId)) {
                continue;
            }
            NotifyTiming notifyTiming = messageRule.notifyTiming();
            // 指定された日時が期間指定の範囲外なら除外
            if (isOutOfPeriod(notifyTiming.period(), baseMillis)) {
                continue;
            }
            // 指定日時の曜日が表示曜日に含まれるか調べる
            calendar.setTimeInMillis(baseMillis);
            int dayOfWeekFlag = dayOfWeekFlags.get(calendar.get(Calendar.DAY_OF_WEEK));
            // A dayOfWeeks of 0 shares no bit with any weekday, so such a rule is never returned.
            if ((notifyTiming.dayOfWeeks() & dayOfWeekFlag) == 0) {
                // 表示曜日に含まれないなら除外
                continue;
            }

            // 指定日時が表示時間帯に含まれるか調べる
            List<TimeSlot> timeSlots = notifyTiming.timeSlots();
            // A null list means no time-of-day limit; an empty list leaves the flag false, so the
            // rule is excluded.
            if (timeSlots != null) {
                // 計算済みでなければ <指定日時から求めた秒> を求める
                if (baseSecondOfDay == 0) {
                    baseSecondOfDay = secondOfDay(
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND));
                }

                // <指定日時から求めた秒> が表示時間帯のどれか1つにでも含まれていればOK
                boolean withinAtLeastOneTimeSlot = false;
                for (TimeSlot slot : timeSlots) {
                    withinAtLeastOneTimeSlot = withinTimeSlot(slot, baseSecondOfDay);
                    if (withinAtLeastOneTimeSlot) {
                        break;
                    }
                }
                if (!withinAtLeastOneTimeSlot) {
                    // どの表示時間帯にも入っていないので除外
                    continue;
                }
            }

            searchedResult.add(messageRule);
        }

        return searchedResult;
    }

    @VisibleForTesting
    static boolean isOutOfPeriod(Period period, long time) {
        // Both bounds are inclusive, so a time equal to start or end is inside the period; a null
        // bound leaves that side open.
        Long start = period.start();
        if (start != null && start > time) {
            return true;
        }
        Long end = period.end();
        return end != null && end < time;
    }

    /**
     * TOLERATE_MSを加味しない有効期間内かチェックする。
     */
    private boolean isValidLoadedRules(long baseMillis) {
        return baseMillis < validUntil.getTime();
    }

    /**
     * TOLERATE_MSを加味した有効期間内かチェックする。
     */
    private boolean willUseLoadedRules(long baseMillis) {
        return baseMillis < validUntil.getTime() + TOLERATE_MS;
    }

    /**
     * データをロードするべきか
     */
    private boolean shouldLoad(long baseMillis) {
        // An empty list forces a reload on every search even while validUntil is in the future,
        // for example after resetMessageRules or when the store holds an empty list.
        return messageRules.size() == 0 || !isValidLoadedRules(baseMillis);
    }

    private void loadRules() {
        MessageRuleDataStore.Data data = messageRuleDataStore.getData();
        if (data != null) {
            // List and expiry are replaced together, so validUntil always describes the list in
            // memory after a successful load.
            messageRules = data.messageRules();
            validUntil = data.validUntil();
        }
    }

    @Override
    public synchronized void resetMessageRules() {
        // validUntil is kept; the empty list alone makes the next search reload from the store.
        messageRules = new ArrayList<>();
    }

    private boolean withinTimeSlot(TimeSlot timeSlot, int secondOfDay) {
        Matcher matcher;

        // Each bound must match exactly "HH:mm:ss" with two digits per field, or the slot never
        // matches. Both ends are inclusive: for 09:00:00–17:30:00 the range is 32400..63000, so
        // 17:30:00 matches and 17:30:01 does not. A start later than the end never matches.
        matcher = timePattern.matcher(timeSlot.start());
        if (!matcher.matches()) {
            return false;
        }
        if (secondOfDay < secondOfDay(
                Integer.parseInt(matcher.group(1)),
                Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)))) {
            // start より前
            return false;
        }

        matcher = timePattern.matcher(timeSlot.end());
        if (!matcher.matches()) {
            return false;
        }
        if (secondOfDay > secondOfDay(
                Integer.parseInt(matcher.group(1)),
                Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)))) {
            // end より後
            return false;
        }

        return true;
    }

    /**
     * 指定した時分秒がその日何秒経過しているかを取得する。
     */
    private int secondOfDay(int hour, int minute, int second) {
        // For example, 13:45:10 gives 13*3600 + 45*60 + 10 = 49510.
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Groups 1 to 3 capture hour, minute and second, which withinTimeSlot passes to secondOfDay.
     */
    private Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");

    /**
     * このインスタンスの初期化処理。
     * @param messageRuleDataStore コンテキストを元に直接インスタンス化せず、外部から1つ渡す。
     */
    MessageRuleRepositoryImpl(MessageRuleDataStore messageRuleDataStore) {
        this.messageRuleDataStore = messageRuleDataStore;
    }

    public static synchronized MessageRuleRepository getInstance(Context context) {
        if (messageRuleRepository == null) {
            // Created once per process and backed by disk storage; the context passed on later
            // calls is ignored.
            messageRuleRepository = new MessageRuleRepositoryImpl(new MessageRuleDiskDataStore(context));
        }
        return messageRuleRepository;
    }

}
