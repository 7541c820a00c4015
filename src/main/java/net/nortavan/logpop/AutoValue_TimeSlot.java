/*
 * Parcels a TimeSlot as its start and end strings, written and read back in that order through
 * CREATOR.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoValue_TimeSlot extends $AutoValue_TimeSlot {
  public static final Parcelable.Creator<AutoValue_TimeSlot> CREATOR
      = new Parcelable.Creator<AutoValue_TimeSlot>() {
    @Override
    public AutoValue_TimeSlot createFromParcel(Parcel in) {
      // Parcel.writeString and readString carry null themselves, so a null end needs no separate
      // flag, unlike the Long fields of Period.
      return new AutoValue_TimeSlot(
          in.readString(),
          in.readString()
      );
    }

    @Override
    public AutoValue_TimeSlot[] newArray(int size) {
      return new AutoValue_TimeSlot[size];
    }
  };

  AutoValue_TimeSlot(
      String start,
      @Nullable String end) {
    super(start, end);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(start());
    dest.writeString(end());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
