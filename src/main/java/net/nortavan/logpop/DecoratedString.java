package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A text with an optional colour.
 */
@AutoValue
public abstract class DecoratedString implements Parcelable {

    public abstract String string();

    /**
     * Null leaves the view's text colour as it is.
     */
    @Nullable
    public abstract ColorWithAlpha colorWithAlpha();

    public static TypeAdapter<DecoratedString> typeAdapter(Gson gson) {
        return new $AutoValue_DecoratedString.GsonTypeAdapter(gson);
    }
}
