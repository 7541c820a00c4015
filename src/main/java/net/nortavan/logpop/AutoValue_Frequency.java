/*
 * Parcelable form of a type string and an optional Integer n. A Parcel int cannot be null, so n is
 * written behind a presence flag. CREATOR reads the string, then the flag, and then n only when
 * the flag says it is present.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Frequency extends $AutoValue_Frequency {

    AutoValue_Frequency(
            String type,
            Integer n) {
        super(type, n);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type());
        // Flag 1 marks null and writes no value after it; flag 0 is followed by the value, so n =
        // 7 writes 0 and then 7.
        if (n() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(n());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_Frequency> CREATOR = new Parcelable.Creator<AutoValue_Frequency>() {
        @Override
        public AutoValue_Frequency createFromParcel(Parcel in) {
            return new AutoValue_Frequency(
                    in.readString(),
                    in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null
            );
        }

        @Override
        public AutoValue_Frequency[] newArray(int size) {
            return new AutoValue_Frequency[size];
        }
    };
}
