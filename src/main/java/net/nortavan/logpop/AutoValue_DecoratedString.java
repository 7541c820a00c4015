/*
 * Parcelable holder of a string and a nested ColorWithAlpha. writeToParcel writes the string and
 * then the color as a nested parcelable. CREATOR reads both back in that order.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DecoratedString extends $AutoValue_DecoratedString {

    AutoValue_DecoratedString(
            String string,
            ColorWithAlpha colorWithAlpha) {
        super(string, colorWithAlpha);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(string());
        // The nested value is written as a parcelable along with its class, so the reader must
        // supply a class loader that can find ColorWithAlpha.
        dest.writeParcelable(colorWithAlpha(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_DecoratedString> CREATOR = new Parcelable.Creator<AutoValue_DecoratedString>() {
        @Override
        public AutoValue_DecoratedString createFromParcel(Parcel in) {
            return new AutoValue_DecoratedString(
                    in.readString(),
                    (ColorWithAlpha) in.readParcelable(ColorWithAlpha.class.getClassLoader())
            );
        }

        @Override
        public AutoValue_DecoratedString[] newArray(int size) {
            return new AutoValue_DecoratedString[size];
        }
    };
}
