/*
 * Pairs a required string with an optional ColorWithAlpha as an immutable value with a Gson
 * mapping. The constructor enforces the non-null string, and equals and hashCode treat a null
 * colorWithAlpha as a value in its own right. GsonTypeAdapter nests the color: it asks the Gson
 * instance for the ColorWithAlpha adapter, so the inner object is read and written by whatever
 * adapter that Gson holds for that type.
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
 * Value part of DecoratedString, read from {"string": ..., "colorWithAlpha": {...}}.
 */
abstract class $AutoValue_DecoratedString extends DecoratedString {

  // Fields in constructor order: the order of the super(...) call in AutoValue_DecoratedString.
  private final String string;
  private final ColorWithAlpha colorWithAlpha;

  /**
   * colorWithAlpha may be null and is stored as is; only string is checked.
   */
  $AutoValue_DecoratedString(
      String string,
      @Nullable ColorWithAlpha colorWithAlpha) {
    if (string == null) {
      throw new NullPointerException("Null string");
    }
    this.string = string;
    this.colorWithAlpha = colorWithAlpha;
  }

  @Override
  public String string() {
    return string;
  }

  @Nullable
  @Override
  public ColorWithAlpha colorWithAlpha() {
    return colorWithAlpha;
  }

  @Override
  public String toString() {
    return "DecoratedString{"
        + "string=" + string
        + ", colorWithAlpha=" + colorWithAlpha
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DecoratedString) {
      DecoratedString that = (DecoratedString) o;
      // Two null colors count as equal, while a null on one side only makes the objects unequal.
      return (this.string.equals(that.string()))
           && ((this.colorWithAlpha == null) ? (that.colorWithAlpha() == null) : this.colorWithAlpha.equals(that.colorWithAlpha()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= string.hashCode();
    h$ *= 1000003;
    // A null color contributes 0 to the XOR, so it hashes the same as a color whose own hash is 0.
    h$ ^= (colorWithAlpha == null) ? 0 : colorWithAlpha.hashCode();
    return h$;
  }

  /**
   * Reads and writes DecoratedString as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<DecoratedString> {
    private final TypeAdapter<String> stringAdapter;
    private final TypeAdapter<ColorWithAlpha> colorWithAlphaAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.stringAdapter = gson.getAdapter(String.class);
      // The adapter is fetched once per GsonTypeAdapter and reused for every read and write, so
      // the nested color follows this Gson instance's choice of adapter for ColorWithAlpha.
      this.colorWithAlphaAdapter = gson.getAdapter(ColorWithAlpha.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, DecoratedString object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("string");
      stringAdapter.write(jsonWriter, object.string());
      jsonWriter.name("colorWithAlpha");
      // With the ColorWithAlpha adapter shown in this package, a null color is written through
      // nullValue, so whether the key appears as null or is dropped depends on the writer's
      // serializeNulls setting.
      colorWithAlphaAdapter.write(jsonWriter, object.colorWithAlpha());
      jsonWriter.endObject();
    }

    @Override
    public DecoratedString read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String string = null;
      ColorWithAlpha colorWithAlpha = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "string": {
            string = stringAdapter.read(jsonReader);
            break;
          }
          case "colorWithAlpha": {
            // The nested object is handed whole to the ColorWithAlpha adapter, which consumes it
            // and leaves the reader at the next key of this object.
            colorWithAlpha = colorWithAlphaAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // string is still null here if its key was missing or null, and the constructor rejects
      // that.
      return new AutoValue_DecoratedString(string, colorWithAlpha);
    }
  }
}
