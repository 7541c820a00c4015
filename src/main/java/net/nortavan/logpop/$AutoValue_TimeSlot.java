/*
 * Stores a TimeSlot's start and end strings and supplies its accessors, toString, equals, hashCode
 * and a Gson adapter that rebuilds instances through AutoValue_TimeSlot. start is required and the
 * constructor throws NullPointerException on null.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Value part of TimeSlot: two "HH:MM:SS" strings, end nullable.
 */
abstract class $AutoValue_TimeSlot extends TimeSlot {

  // Fields in constructor order: the order of the super(...) call in AutoValue_TimeSlot.
  private final String start;
  private final String end;

  $AutoValue_TimeSlot(
      String start,
      @Nullable String end) {
    // Rejecting null here is what lets equals and hashCode call start.equals and start.hashCode
    // unguarded.
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    this.end = end;
  }

  @Override
  public String start() {
    return start;
  }

  @Nullable
  @Override
  public String end() {
    return end;
  }

  @Override
  public String toString() {
    return "TimeSlot{"
        + "start=" + start
        + ", end=" + end
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TimeSlot) {
      TimeSlot that = (TimeSlot) o;
      // Any TimeSlot qualifies, compared through its accessors, not only instances of this class.
      return (this.start.equals(that.start()))
           && ((this.end == null) ? (that.end() == null) : this.end.equals(that.end()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With start "a" (hash 97), the first round gives 1000003 ^ 97 = 999970. That result is
    // multiplied by 1000003, wrapping in int, and XORed with end's hash, or with 0 when end is
    // null.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= start.hashCode();
    h$ *= 1000003;
    h$ ^= (end == null) ? 0 : end.hashCode();
    return h$;
  }

  /**
   * Reads and writes TimeSlot as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<TimeSlot> {
    private final TypeAdapter<String> startAdapter;
    private final TypeAdapter<String> endAdapter;

    /**
     * Both adapters are looked up once here and reused by every read and write.
     */
    public GsonTypeAdapter(Gson gson) {
      this.startAdapter = gson.getAdapter(String.class);
      this.endAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, TimeSlot object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("start");
      startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("end");
      // A null end is handed to endAdapter, which emits a JSON null. When the writer's
      // serializeNulls is off, the null is dropped together with its name.
      endAdapter.write(jsonWriter, object.end());
      jsonWriter.endObject();
    }

    @Override
    public TimeSlot read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // start begins null. Input with no "start" key, or with only "start": null, therefore
      // reaches the constructor with null and throws NullPointerException.
      String start = null;
      String end = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "start": {
            start = startAdapter.read(jsonReader);
            break;
          }
          case "end": {
            end = endAdapter.read(jsonReader);
            break;
          }
          default: {
            // Consumes the whole value, nested objects and arrays included, so the loop resumes at
            // the next name.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_TimeSlot(start, end);
    }
  }
}
