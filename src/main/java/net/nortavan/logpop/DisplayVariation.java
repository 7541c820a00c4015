package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * One variation of a message rule. A rule picks one of its variations, weighted by ratio.
 */
@AutoValue
public abstract class DisplayVariation implements Parcelable {

    public abstract int variationId();

    public abstract String name();

    /**
     * The pop-up of this variation; null when the variation shows nothing.
     */
    @Nullable
    public abstract PopUpDisplay popUpDisplay();

    /**
     * Weight of this variation among the rule's variations.
     */
    public abstract int ratio();

    public static TypeAdapter<DisplayVariation> typeAdapter(Gson gson) {
        return new $AutoValue_DisplayVariation.GsonTypeAdapter(gson);
    }
}
