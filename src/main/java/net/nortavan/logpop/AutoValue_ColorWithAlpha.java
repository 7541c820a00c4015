/*
 * Parcelable form of a color string plus an integer alpha; the accessors come from the superclass.
 * writeToParcel writes the color and then the alpha, and CREATOR reads them back in that same
 * order, so the two sides must change together.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ColorWithAlpha extends $AutoValue_ColorWithAlpha {

    AutoValue_ColorWithAlpha(
            String color,
            int alpha) {
        super(color, alpha);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color());
        dest.writeInt(alpha());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_ColorWithAlpha> CREATOR = new Parcelable.Creator<AutoValue_ColorWithAlpha>() {
        @Override
        public AutoValue_ColorWithAlpha createFromParcel(Parcel in) {
            // Reads happen in write order, string first and then int; any mismatch would shift
            // every value that follows.
            return new AutoValue_ColorWithAlpha(
                    in.readString(),
                    in.readInt()
            );
        }

        @Override
        public AutoValue_ColorWithAlpha[] newArray(int size) {
            return new AutoValue_ColorWithAlpha[size];
        }
    };
}
