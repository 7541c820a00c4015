/*
 * Makes Button values Parcelable. writeToParcel flattens the six properties in constructor order,
 * and CREATOR rebuilds an AutoValue_Button by reading them back in the same order.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Button extends $AutoValue_Button {

    AutoValue_Button(
            String type,
            String image,
            DecoratedString label,
            String backgroundColor,
            String tappedUserParam,
            String tappedUrl) {
        super(type, image, label, backgroundColor, tappedUserParam, tappedUrl);
    }

    /**
     * Parcel.writeString carries null itself; the label is nested as its own Parcelable, which
     * writeParcelable also writes as null. createFromParcel reads in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type());
        dest.writeString(image());
        dest.writeParcelable(label(), flags);
        dest.writeString(backgroundColor());
        dest.writeString(tappedUserParam());
        dest.writeString(tappedUrl());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_Button> CREATOR = new Parcelable.Creator<AutoValue_Button>() {
        @Override
        public AutoValue_Button createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, which is what pairs each read with its
            // matching write. The label is read with DecoratedString's class loader so its
            // concrete class can be found.
            return new AutoValue_Button(
                    in.readString(),
                    in.readString(),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public AutoValue_Button[] newArray(int size) {
            return new AutoValue_Button[size];
        }
    };
}
