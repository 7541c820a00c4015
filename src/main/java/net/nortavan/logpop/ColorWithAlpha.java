package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A colour with its opacity, as sent by the server.
 */
@AutoValue
public abstract class ColorWithAlpha implements Parcelable {

    /**
     * "#RRGGBB".
     */
    public abstract String color();

    /**
     * Opacity in percent, 0 to 100.
     */
    public abstract int alpha();

    public static TypeAdapter<ColorWithAlpha> typeAdapter(Gson gson) {
        return new $AutoValue_ColorWithAlpha.GsonTypeAdapter(gson);
    }
}
