/*
 * Picks and shows at most one pop-up for a trigger. execute starts GetMessageRuleService, whose
 * callback receives the rules on a worker thread and sorts them by priority. It then picks the
 * first rule whose frequency allows display, and counts every rule scanned up to that one as
 * fulfilled in the shared PopUpRecordRepository. For the chosen rule a variation is picked and its
 * image is fetched synchronously. Only after that is the Callback asked, on the main thread,
 * whether to show it, and once shown the displayed date is written back in a background task.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.nortavan.logbase.Logger;
import net.nortavan.logbase.ThreadAssert;
import net.nortavan.logbase.ThreadUtil;

class TriggerPopUpUseCase {
    private static final String TAG = "TriggerPopUpUseCase";

    /**
     * Holds the display, fulfilled-count and variation records; findRuleToDisplay and
     * chooseVariation read it, and updateFulfilled and updateDisplayedDate write it.
     */
    private PopUpRecordRepository popUpRecordRepository;

    /**
     * Weighted pick: returns an index with probability proportional to its ratio, with negative
     * ratios counted as zero, by walking the ticket down from the last index until it goes
     * negative. Example: ratios {2, -1, 3} give a total of 5; tickets 0 to 2 return 2, and tickets
     * 3 and 4 return 0 (4-3=1, 1-0=1, 1-2=-1), so index 1 never wins. An empty or all-zero array
     * returns 0.
     */
    @VisibleForTesting
    static  int randomIndex(int[] ratios) {
        int[] positiveRatios = new int[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            positiveRatios[i] = ratios[i] > 0 ? ratios[i] : 0;
        }
        // Summed as a long so that adding many large int ratios cannot overflow.
        long totalRatio = 0;
        for (int ratio : positiveRatios) {
            totalRatio += ratio;
        }
        double randomTicket = totalRatio * Math.random();
        // Truncation gives an integer ticket from 0 to total-1, because Math.random() is below 1
        // and the ticket never reaches the total.
        long rest = (long)randomTicket;
        for (int i = positiveRatios.length - 1; i >= 0; i--) {
            rest -= positiveRatios[i];
            if (rest < 0) {
                return i;
            }
        }
        // Reached only when the total is 0, since a ticket below a positive total always goes
        // negative within the loop.
        return 0;
    }

    public TriggerPopUpUseCase(PopUpRecordRepository popUpRecordRepository) {
        this.popUpRecordRepository = popUpRecordRepository;
    }

    /**
     * Passes an empty Intent as the extra intent for GetMessageRuleService.
     */
    public void execute(final Context context, final String trigger, final Callback callback) {
        execute(context, trigger, callback, new Intent());
    }

    public void execute(final Context context, final String trigger, final Callback callback, Intent intent) {
        // Captured once and used for the service request, the fulfilled and displayed dates, and
        // as the base for WillDisplayInfo.elapsed.
        final long currentTimeMillis = System.currentTimeMillis();
        GetMessageRuleService.Callback callbackService = new GetMessageRuleService.Callback() {
            @Override
            public void onSuccess(final List<MessageRule> messageRules) {
                // This callback runs off the main thread, and the blocking image fetch below runs
                // on the same thread.
                ThreadAssert.assertNotMainThread();
                Logger.lib.v(TAG, "Got messageRules. size: " + messageRules.size());

                // Sorts the received list in place, so higher-priority rules are scanned first by
                // findRuleToDisplay.
                Collections.sort(messageRules, new Comparator<MessageRule>() {
                    @Override
                    public int compare(MessageRule o1, MessageRule o2) {
                        // descending sort
                        return o2.priority() - o1.priority();
                    }
                });

                FindRuleResult result = findRuleToDisplay(messageRules);
                // Counts are incremented before the image download, so they stay incremented even
                // if the fetch fails or the callback declines.
                updateFulfilled(result.fulfilled(), currentTimeMillis);

                final MessageRule displayRule = result.displayRule();
                if (displayRule != null) {
                    final DisplayVariation displayVariation = chooseVariation(displayRule, popUpRecordRepository);
                    Logger.lib.v(TAG, "Chosen DisplayVariation: " + displayVariation);

                    // PopUpDisplayのImageをダウンロードする。
                    PopUpDisplayImageRepository repository = Injection.providePopUpDisplayImageRepository();
                    try {
                        // Blocks until the image is fetched; an IO failure or running out of
                        // memory abandons this display, with nothing shown and no displayed date
                        // recorded.
                        repository.fetchSync(displayVariation.popUpDisplay());
                    } catch (IOException e) {
                        Logger.user.e(TAG, "Failed to fetchSync()", e);
                        return;
                    } catch (OutOfMemoryError e) {
                        Logger.user.e(TAG, "OutOfMemoryError while fetchSync(): " + displayVariation);
                        return;
                    }

                    // Checked after the possibly slow download; unlike willDisplay and
                    // showPopUpDisplay, this is called on the worker thread.
                    if (callback.isAlreadyDisplayed()) {
                        return;
                    }

                    if (! ThreadUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // elapsed is the milliseconds from the execute call to this point on
                            // the main thread, including the service round trip and the image
                            // download.
                            WillDisplayInfo info = WillDisplayInfo.create(
                                    trigger,
                                    displayRule,
                                    displayVariation,
                                    displayVariation.popUpDisplay(),
                                    System.currentTimeMillis() - currentTimeMillis);

                            ThreadAssert.assertMainThread();
                            // willDisplay can veto: returning false skips both showing the pop-up
                            // and recording the display.
                            if (callback.willDisplay(info)) {
                                callback.showPopUpDisplay(displayRule.id(), displayVariation.variationId(), displayVariation.popUpDisplay());

                                // The record is written off the main thread and stamped with the
                                // execute time, not the time the pop-up was shown.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        updateDisplayedDate(displayRule, displayVariation.variationId(), currentTimeMillis);
                                        return null;
                                    }
                                }.execute();
                            }
                        }

                    })) {
                        // A posting failure is only logged; the fulfilled counts have already been
                        // updated.
                        Logger.lib.e(TAG, "Failed to post to the main thread");
                    }
                }
            }
        };

        Intent serviceIntent = GetMessageRuleService.makeIntent(context, trigger, currentTimeMillis, callbackService, intent);
        Logger.lib.v(TAG, "Starting GetMessageRuleService");
        context.startService(serviceIntent);
    }

    /**
     * Scans rules in list order and returns the first displayable one together with the prefix up
     * to and including it. A rule of type Once shows while it has never been displayed. A rule of
     * type OnceInN shows when its fulfilled count, read before this run increments it, is a
     * multiple of n; with n = 3, counts 0, 3 and 6 show. A null n never shows. If nothing matches,
     * displayRule is null and every rule counts as fulfilled.
     */
    @VisibleForTesting
    FindRuleResult findRuleToDisplay(List<MessageRule> messageRules) {
        // displayRuleが見つかるまでループし、見つかったら、それまでループで上から下に辿ったMessageRuleを fulfilled とみなす
        for (MessageRule messageRule : messageRules) {
            boolean shouldDisplay;
            switch (messageRule.frequency().type()) {
                case "Once":
                    shouldDisplay = !popUpRecordRepository.isDisplayed(messageRule.id());
                    break;
                case "OnceInN":
                    Integer n = messageRule.frequency().n();
                    shouldDisplay = (n != null && (popUpRecordRepository.getFulfilledCount(messageRule.id()) % n == 0));
                    break;
                default:
                    // other types are always displayed
                    shouldDisplay = true;
            }

            if (shouldDisplay) {
                Logger.lib.i(TAG, "MessageRule to display is found: " + messageRule);
                // subList is a view backed by messageRules, and indexOf finds the first element
                // equal to the match.
                return new FindRuleResult(messageRule, messageRules.subList(0, messageRules.indexOf(messageRule) + 1));
            }
        }

        Logger.lib.d(TAG, "MessageRule to display is not found");
        return new FindRuleResult(null, messageRules);
    }

    /**
     * Increments each given rule once per execute, stamped with the execute time.
     */
    private void updateFulfilled(List<MessageRule> messageRules, long date) {
        Logger.lib.v(TAG, "updateFulfilled() called. date: " + date);

        for (MessageRule messageRule : messageRules) {
            Logger.lib.v(TAG, "Updating fulfilled: " + messageRule.id());
            popUpRecordRepository.incrementFulfilled(messageRule.id(), date);
        }
    }

    private void updateDisplayedDate(MessageRule displayRule, int variationId, long date) {
        Logger.lib.v(TAG, "updateDisplayedDate() called.");

        if (displayRule != null) {
            popUpRecordRepository.updateDisplayedDate(displayRule.id(), variationId, date);
        }
    }

    /**
     * A fixed-variation rule reuses the variation stored for that rule when it is still among
     * displayVariations; otherwise, or when no variation is stored, the pick is weighted random by
     * each variation's ratio.
     */
    private DisplayVariation chooseVariation(MessageRule messageRule, PopUpRecordRepository popUpRecordRepository) {
        if (messageRule.fixedVariation()) {
            Integer variationId = popUpRecordRepository.getVariationId(messageRule.id());
            if (variationId != null) {
                for (DisplayVariation displayVariation : messageRule.displayVariations()) {
                    if (displayVariation.variationId() == variationId) {
                        return displayVariation;
                    }
                }
            }
        }

        int[] ratio = new int[messageRule.displayVariations().size()];
        int i = 0;
        for (DisplayVariation displayVariation : messageRule.displayVariations()) {
            ratio[i] = displayVariation.ratio();
            i++;
        }
        return messageRule.displayVariations().get(randomIndex(ratio));
    }

    /**
     * displayRule is null when no rule matched; fulfilled is then the whole list, and otherwise
     * the scanned prefix.
     */
    @VisibleForTesting
    class FindRuleResult extends Pair<MessageRule, List<MessageRule>> {
        public FindRuleResult(MessageRule displayRule, List<MessageRule> fulfilled) {
            super(displayRule, fulfilled);
        }

        public MessageRule displayRule() {
            return first;
        }

        public List<MessageRule> fulfilled() {
            return second;
        }
    }

    /**
     * willDisplay and showPopUpDisplay are invoked on the main thread, in that order;
     * isAlreadyDisplayed is invoked earlier, on the worker thread, before posting.
     */
    interface Callback {
        void showPopUpDisplay(String messageRuleId, int variationId, PopUpDisplay popUpDisplay);
        boolean willDisplay(WillDisplayInfo info);
        boolean isAlreadyDisplayed();
    }
}
