/*
 * Holds a required Period, an int dayOfWeeks and an optional list of TimeSlot as an immutable
 * value with value equality and a Gson mapping. The constructor rejects a null period and stores
 * the int and the list as given. GsonTypeAdapter reads period and the TimeSlot list through the
 * adapters Gson provides for those types and unboxes dayOfWeeks. It then builds the result through
 * AutoValue_NotifyTiming.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Value part of NotifyTiming. A missing dayOfWeeks reads as 0, which matches no day.
 */
abstract class $AutoValue_NotifyTiming extends NotifyTiming {

  // Fields in constructor order: the order of the super(...) call in AutoValue_NotifyTiming.
  private final Period period;
  private final int dayOfWeeks;
  private final List<TimeSlot> timeSlots;

  /**
   * dayOfWeeks takes any int with no range check, and timeSlots is kept by reference, null
   * included.
   */
  $AutoValue_NotifyTiming(
      Period period,
      int dayOfWeeks,
      @Nullable List<TimeSlot> timeSlots) {
    if (period == null) {
      throw new NullPointerException("Null period");
    }
    this.period = period;
    this.dayOfWeeks = dayOfWeeks;
    this.timeSlots = timeSlots;
  }

  @Override
  public Period period() {
    return period;
  }

  @Override
  public int dayOfWeeks() {
    return dayOfWeeks;
  }

  @Nullable
  @Override
  public List<TimeSlot> timeSlots() {
    return timeSlots;
  }

  @Override
  public String toString() {
    return "NotifyTiming{"
        + "period=" + period
        + ", dayOfWeeks=" + dayOfWeeks
        + ", timeSlots=" + timeSlots
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NotifyTiming) {
      NotifyTiming that = (NotifyTiming) o;
      // timeSlots equality follows List.equals, so the same slots in a different order are
      // unequal, and a null list differs from an empty one.
      return (this.period.equals(that.period()))
           && (this.dayOfWeeks == that.dayOfWeeks())
           && ((this.timeSlots == null) ? (that.timeSlots() == null) : this.timeSlots.equals(that.timeSlots()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= period.hashCode();
    h$ *= 1000003;
    // dayOfWeeks is XORed in directly as an int, so a value of 3 flips the two lowest bits of the
    // running product.
    h$ ^= dayOfWeeks;
    h$ *= 1000003;
    h$ ^= (timeSlots == null) ? 0 : timeSlots.hashCode();
    return h$;
  }

  /**
   * Reads and writes NotifyTiming as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<NotifyTiming> {
    private final TypeAdapter<Period> periodAdapter;
    private final TypeAdapter<Integer> dayOfWeeksAdapter;
    private final TypeAdapter<List<TimeSlot>> timeSlotsAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.periodAdapter = gson.getAdapter(Period.class);
      this.dayOfWeeksAdapter = gson.getAdapter(Integer.class);
      // The TypeToken keeps the TimeSlot element type through erasure, which lets Gson read each
      // array entry with the TimeSlot adapter.
      this.timeSlotsAdapter = gson.getAdapter(new TypeToken<List<TimeSlot>>() {});
    }

    @Override
    public void write(JsonWriter jsonWriter, NotifyTiming object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("period");
      periodAdapter.write(jsonWriter, object.period());
      jsonWriter.name("dayOfWeeks");
      dayOfWeeksAdapter.write(jsonWriter, object.dayOfWeeks());
      jsonWriter.name("timeSlots");
      timeSlotsAdapter.write(jsonWriter, object.timeSlots());
      jsonWriter.endObject();
    }

    @Override
    public NotifyTiming read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Period period = null;
      // A missing or null dayOfWeeks is not an error: the int default passes the constructor,
      // unlike a missing period.
      int dayOfWeeks = 0;
      List<TimeSlot> timeSlots = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "period": {
            period = periodAdapter.read(jsonReader);
            break;
          }
          case "dayOfWeeks": {
            dayOfWeeks = dayOfWeeksAdapter.read(jsonReader);
            break;
          }
          case "timeSlots": {
            // An empty array yields an empty list, which stays distinct from the null left by an
            // absent or null key.
            timeSlots = timeSlotsAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // period is the only property whose absence makes this constructor call throw.
      return new AutoValue_NotifyTiming(period, dayOfWeeks, timeSlots);
    }
  }
}
