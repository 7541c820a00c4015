package net.nortavan.logpop;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * One row of a list pop-up.
 */
@AutoValue
public abstract class Item implements Parcelable {

    @Nullable
    public abstract String image();

    @Nullable
    public abstract DecoratedString label();

    @Nullable
    public abstract DecoratedString subText();

    /**
     * Reported when the row is tapped; "" when the server sends none.
     */
    public abstract String tappedUserParam();

    /**
     * Opened when the row is tapped; null opens nothing.
     */
    @Nullable
    public abstract String tappedUrl();

    public static TypeAdapter<Item> typeAdapter(Gson gson) {
        return new $AutoValue_Item.GsonTypeAdapter(gson);
    }
}
