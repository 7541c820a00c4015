/*
 * Immutable AutoValue for a rule's display period, with both bounds as nullable epoch
 * milliseconds. MessageRuleRepositoryImpl.isOutOfPeriod treats each bound as inclusive and a null
 * bound as open.
 */
package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * ポップアップの表示可能期間。UNIX時間(ミリ秒)による範囲で指定される。
 * start, end ともに指定がない場合、期間指定がなしの意味となる。
 */
@AutoValue
abstract class Period implements Parcelable {

    @Nullable
    public abstract Long start();

    @Nullable
    public abstract Long end();

    @VisibleForTesting
    static Period create(
            Long start,
            Long end) {
        // Either or both arguments may be null; passing null for both gives a period with no
        // limit.
        return new AutoValue_Period(
                start,
                end);
    }

    public static TypeAdapter<Period> typeAdapter(Gson gson) {
        return new $AutoValue_Period.GsonTypeAdapter(gson);
    }

}
