/*
 * Parcelable form of a display variation: an int id, a name, an optional PopUpDisplay and an int
 * ratio. writeToParcel and CREATOR must keep the same field order. The popUpDisplay slot is
 * preceded by an int flag, so a missing display can be recognised when reading.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DisplayVariation extends $AutoValue_DisplayVariation {

    AutoValue_DisplayVariation(
            int variationId,
            String name,
            PopUpDisplay popUpDisplay,
            int ratio) {
        super(variationId, name, popUpDisplay, ratio);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(variationId());
        dest.writeString(name());
        // Flag 1 means the display is null and nothing else follows for this slot; flag 0 means
        // the nested parcelable follows.
        if (popUpDisplay() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(popUpDisplay(), flags);
        }
        dest.writeInt(ratio());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_DisplayVariation> CREATOR = new Parcelable.Creator<AutoValue_DisplayVariation>() {
        @Override
        public AutoValue_DisplayVariation createFromParcel(Parcel in) {
            return new AutoValue_DisplayVariation(
                    in.readInt(),
                    in.readString(),
                    in.readInt() == 0 ? (PopUpDisplay) in.readParcelable(PopUpDisplay.class.getClassLoader()) : null,
                    in.readInt()
            );
        }

        @Override
        public AutoValue_DisplayVariation[] newArray(int size) {
            return new AutoValue_DisplayVariation[size];
        }
    };
}
