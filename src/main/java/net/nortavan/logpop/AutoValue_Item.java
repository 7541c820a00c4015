/*
 * Makes Item values Parcelable: image, two DecoratedStrings and two tap strings go into a Parcel,
 * and CREATOR rebuilds an AutoValue_Item from them.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Item extends $AutoValue_Item {

    AutoValue_Item(
            String image,
            DecoratedString label,
            DecoratedString subText,
            String tappedUserParam,
            String tappedUrl) {
        super(image, label, subText, tappedUserParam, tappedUrl);
    }

    /**
     * Fields are written in constructor order; createFromParcel reads them back in that order.
     * The two DecoratedStrings may be null, which writeParcelable carries.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image());
        dest.writeParcelable(label(), flags);
        dest.writeParcelable(subText(), flags);
        dest.writeString(tappedUserParam());
        dest.writeString(tappedUrl());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no special contents to
        // report.
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_Item> CREATOR = new Parcelable.Creator<AutoValue_Item>() {
        @Override
        public AutoValue_Item createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the two readParcelable calls return label
            // and then subText, matching their write order. Reordering either pair on only one
            // side would put each value in the other's property.
            return new AutoValue_Item(
                    in.readString(),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public AutoValue_Item[] newArray(int size) {
            return new AutoValue_Item[size];
        }
    };
}
