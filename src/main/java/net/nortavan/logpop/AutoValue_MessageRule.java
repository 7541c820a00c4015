/*
 * Parcelable form of a message rule: id, notify timing, trigger id, frequency, a list of display
 * variations, a fixed-variation flag and a priority. writeToParcel and CREATOR handle the seven
 * values in the same order. Nested values are written as parcelables and the boolean is written as
 * an int.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_MessageRule extends $AutoValue_MessageRule {

    AutoValue_MessageRule(
            String id,
            NotifyTiming notifyTiming,
            String triggerId,
            Frequency frequency,
            List<DisplayVariation> displayVariations,
            boolean fixedVariation,
            int priority) {
        super(id, notifyTiming, triggerId, frequency, displayVariations, fixedVariation, priority);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id());
        // The nested timing is written together with its class, which is why the reader passes
        // NotifyTiming's class loader.
        dest.writeParcelable(notifyTiming(), flags);
        dest.writeString(triggerId());
        dest.writeParcelable(frequency(), flags);
        // writeList stores each element with its type, so readArrayList needs a class loader that
        // can find DisplayVariation to read the list back.
        dest.writeList(displayVariations());
        // Booleans are written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(fixedVariation() ? 1 : 0);
        dest.writeInt(priority());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoValue_MessageRule> CREATOR = new Parcelable.Creator<AutoValue_MessageRule>() {
        @Override
        public AutoValue_MessageRule createFromParcel(Parcel in) {
            return new AutoValue_MessageRule(
                    in.readString(),
                    (NotifyTiming) in.readParcelable(NotifyTiming.class.getClassLoader()),
                    in.readString(),
                    (Frequency) in.readParcelable(Frequency.class.getClassLoader()),
                    in.readArrayList(DisplayVariation.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt()
            );
        }

        @Override
        public AutoValue_MessageRule[] newArray(int size) {
            return new AutoValue_MessageRule[size];
        }
    };
}
