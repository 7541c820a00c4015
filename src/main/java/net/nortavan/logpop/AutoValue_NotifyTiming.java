/*
 * Makes NotifyTiming values Parcelable by writing the period, the dayOfWeeks int and the time-slot
 * list to a Parcel, and reading them back in the same order through CREATOR. The list is preceded
 * by a presence flag so that a null list survives the round trip.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_NotifyTiming extends $AutoValue_NotifyTiming {
  public static final Parcelable.Creator<AutoValue_NotifyTiming> CREATOR
      = new Parcelable.Creator<AutoValue_NotifyTiming>() {
    @Override
    public AutoValue_NotifyTiming createFromParcel(Parcel in) {
      // Fields are read in exactly the order writeToParcel wrote them, and the third int is the
      // null flag, where 0 means a list follows. A null timeSlots is written as period,
      // dayOfWeeks, 1, so it reads back as null without reading any list.
      return new AutoValue_NotifyTiming(
          in.<Period>readParcelable(Period.class.getClassLoader()),
          in.readInt(),
          in.readInt() == 0
              ? (List<TimeSlot>) in.readArrayList(TimeSlot.class.getClassLoader()) : null
      );
    }

    @Override
    public AutoValue_NotifyTiming[] newArray(int size) {
      return new AutoValue_NotifyTiming[size];
    }
  };

  AutoValue_NotifyTiming(
      Period period,
      int dayOfWeeks,
      List<TimeSlot> timeSlots) {
    super(period, dayOfWeeks, timeSlots);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(period(), flags);
    dest.writeInt(dayOfWeeks());
    // Flag 1 marks null and flag 0 means the list follows, which is the value createFromParcel
    // checks for.
    if (timeSlots() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeList(timeSlots());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
