/*
 * Immutable value type for one pop-up display rule; AutoValue generates its implementation,
 * Parcelable support and a Gson TypeAdapter. A rule is picked by its triggerId and by the time
 * conditions in notifyTiming. It also carries its display variations, a fixedVariation flag and a
 * priority, whose use is up to the callers.
 */
package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/**
 * ポップアップの表示ルール。
 */
@AutoValue
public abstract class MessageRule implements Parcelable {

    public abstract @NonNull String id();

    public abstract @NonNull NotifyTiming notifyTiming();

    public abstract @NonNull String triggerId();

    public abstract @NonNull Frequency frequency();

    public abstract @NonNull List<DisplayVariation> displayVariations();

    public abstract boolean fixedVariation();

    public abstract int priority();

    @VisibleForTesting
    static MessageRule create(
            String id,
            NotifyTiming notifyTiming,
            String triggerId,
            Frequency frequency,
            List<DisplayVariation> displayVariations,
            boolean fixedVariation,
            int priority) {
        // Passes the arguments in declaration order to the generated constructor, which rejects
        // null for the @NonNull properties.
        return new AutoValue_MessageRule(
                id,
                notifyTiming,
                triggerId,
                frequency,
                displayVariations,
                fixedVariation,
                priority);
    }

    /**
     * Gives Gson a generated adapter so rules can be read from and written to JSON, as the disk
     * store does for the stored rule list.
     */
    public static TypeAdapter<MessageRule> typeAdapter(Gson gson) {
        return new $AutoValue_MessageRule.GsonTypeAdapter(gson);
    }

}
