/*
 * Represents a frequency as a required type string and an optional Integer n, as an immutable
 * value with value equality and a Gson mapping. Keeping n boxed lets absence be told apart from 0:
 * a missing or null "n" key reads as null, not 0. The adapter writes "type" then "n", reads them
 * in any order, and builds the result through AutoValue_Frequency.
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
 * Value part of Frequency. The constructor takes type before n, as AutoValue_Frequency calls it.
 */
abstract class $AutoValue_Frequency extends Frequency {

  // Fields in constructor order: the order of the super(...) call in AutoValue_Frequency.
  private final String type;
  private final Integer n;

  /**
   * type must be non-null, while n is stored as given, null included.
   */
  $AutoValue_Frequency(
      String type,
      @Nullable Integer n) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.n = n;
  }

  @Override
  public String type() {
    return type;
  }

  @Nullable
  @Override
  public Integer n() {
    return n;
  }

  @Override
  public String toString() {
    return "Frequency{"
        + "type=" + type
        + ", n=" + n
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Frequency) {
      Frequency that = (Frequency) o;
      // n is compared with Integer.equals, by value, so two distinct Integer objects holding the
      // same number are equal. A null n matches only a null n.
      return (this.type.equals(that.type()))
           && ((this.n == null) ? (that.n() == null) : this.n.equals(that.n()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    // A null n mixes in 0, the same as n equal to 0, since Integer.hashCode is the int itself.
    // equals still tells the two apart.
    h$ ^= (n == null) ? 0 : n.hashCode();
    return h$;
  }

  /**
   * Reads and writes Frequency as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Frequency> {
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<Integer> nAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(String.class);
      this.nAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Frequency object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("n");
      // With Gson's built-in Integer adapter, a null n is written as a JSON null, which a writer
      // with serializeNulls off drops together with the "n" key.
      nAdapter.write(jsonWriter, object.n());
      jsonWriter.endObject();
    }

    @Override
    public Frequency read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String type = null;
      Integer n = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "n": {
            // This is reached only for a non-null value, so n ends up null only when the key is
            // absent or null.
            n = nAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Frequency(type, n);
    }
  }
}
