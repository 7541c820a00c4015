/*
 * Parcels a Period whose start and end are optional Long values. Each one is written as a presence
 * flag, followed by the long only when it is present, and CREATOR reads them back in the same
 * start-then-end order.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoValue_Period extends $AutoValue_Period {
  public static final Parcelable.Creator<AutoValue_Period> CREATOR
      = new Parcelable.Creator<AutoValue_Period>() {
    @Override
    public AutoValue_Period createFromParcel(Parcel in) {
      // Each field is read as a flag and then, only when the flag is 0, as a long. For example,
      // start 1000 with a null end arrives as 0, 1000, 1.
      return new AutoValue_Period(
          in.readInt() == 0
              ? (Long) in.readLong() : null,
          in.readInt() == 0
              ? (Long) in.readLong() : null
      );
    }

    @Override
    public AutoValue_Period[] newArray(int size) {
      return new AutoValue_Period[size];
    }
  };

  AutoValue_Period(
      @Nullable Long start,
      @Nullable Long end) {
    super(start, end);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writing a flag alone for null keeps the readLong calls in createFromParcel aligned with what
    // was written.
    if (start() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(start());
    }
    if (end() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(end());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
