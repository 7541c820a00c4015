package net.nortavan.logpop;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Value part of Period: fields, accessors, equals, hashCode and toString. AutoValue_Period adds
 * Parcelable. Both bounds are nullable, so the adapter leaves a missing key null.
 */
abstract class $AutoValue_Period extends Period {

  // Fields in constructor order: the order of the super(...) call in AutoValue_Period.
  private final Long start;
  private final Long end;

  $AutoValue_Period(
      @Nullable Long start,
      @Nullable Long end) {
    this.start = start;
    this.end = end;
  }

  @Nullable
  @Override
  public Long start() {
    return start;
  }

  @Nullable
  @Override
  public Long end() {
    return end;
  }

  @Override
  public String toString() {
    return "Period{"
        + "start=" + start
        + ", end=" + end
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Period) {
      Period that = (Period) o;
      return ((this.start == null) ? (that.start() == null) : this.start.equals(that.start()))
           && ((this.end == null) ? (that.end() == null) : this.end.equals(that.end()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (start == null) ? 0 : start.hashCode();
    h$ *= 1000003;
    h$ ^= (end == null) ? 0 : end.hashCode();
    return h$;
  }

  /**
   * Reads and writes Period as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Period> {
    private final TypeAdapter<Long> startAdapter;
    private final TypeAdapter<Long> endAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.startAdapter = gson.getAdapter(Long.class);
      this.endAdapter = gson.getAdapter(Long.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Period object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("start");
      startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("end");
      endAdapter.write(jsonWriter, object.end());
      jsonWriter.endObject();
    }

    @Override
    public Period read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Long start = null;
      Long end = null;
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
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Period(start, end);
    }
  }
}
