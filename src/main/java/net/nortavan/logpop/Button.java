package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A button of a dialog pop-up: either a text button ("StringButton", label and backgroundColor)
 * or an image button ("ImageButton", image).
 */
@AutoValue
public abstract class Button implements Parcelable {

    public abstract String type();

    @Nullable
    public abstract String image();

    @Nullable
    public abstract DecoratedString label();

    /**
     * "#RRGGBB" or "#AARRGGBB".
     */
    @Nullable
    public abstract String backgroundColor();

    /**
     * Reported when the button is tapped; "" when the server sends none.
     */
    public abstract String tappedUserParam();

    /**
     * Opened when the button is tapped; null opens nothing.
     */
    @Nullable
    public abstract String tappedUrl();

    public static TypeAdapter<Button> typeAdapter(Gson gson) {
        return new $AutoValue_Button.GsonTypeAdapter(gson);
    }
}
