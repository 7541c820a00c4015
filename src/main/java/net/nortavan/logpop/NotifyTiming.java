/*
 * Immutable AutoValue describing when a rule may show: a period, a weekday bitmask and optional
 * time-of-day slots, all checked by MessageRuleRepositoryImpl during a search. It is Parcelable,
 * and Gson reads it through the generated adapter.
 */
package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
abstract class NotifyTiming implements Parcelable {

    /**
     * ポップアップ表示可能な期間。
     */
    @NonNull
    public abstract Period period();

    /**
     * ポップアップが表示される日の指定。
     * 下位ビットから月、火、水と続き日で終わる7bitのビットフィールドとして0を含む数値が渡される。
     */
    public abstract int dayOfWeeks();

    /**
     * ポップアップ表示可能な時間帯のリスト。範囲外ならポップアップは表示されない。
     * null の場合、表示可能な時間帯の指定がなし、の意味となる。
     */
    @Nullable
    public abstract List<TimeSlot> timeSlots();

    @VisibleForTesting
    static NotifyTiming create(
            Period period,
            int dayOfWeeks,
            List<TimeSlot> timeSlots) {
        // Arguments go to the generated constructor in declaration order; timeSlots may be null
        // because it is @Nullable, while period may not.
        return new AutoValue_NotifyTiming(
                period,
                dayOfWeeks,
                timeSlots);
    }

    /**
     * Lets Gson build NotifyTiming when it parses a rule's notifyTiming field.
     */
    public static TypeAdapter<NotifyTiming> typeAdapter(Gson gson) {
        return new $AutoValue_NotifyTiming.GsonTypeAdapter(gson);
    }

}
