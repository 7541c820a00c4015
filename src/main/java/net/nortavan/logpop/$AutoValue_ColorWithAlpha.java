/*
 * Holds a color string and an integer alpha as an immutable value with value equality, a readable
 * toString and a Gson mapping. The constructor rejects a null color and stores both values, and
 * every accessor and the equality methods read those two fields. GsonTypeAdapter writes an object
 * with "color" then "alpha", reads the keys back in any order, and builds the result through
 * AutoValue_ColorWithAlpha.
 */
package net.nortavan.logpop;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Value part of ColorWithAlpha, read from {"color": "#RRGGBB", "alpha": 0-100}.
 */
abstract class $AutoValue_ColorWithAlpha extends ColorWithAlpha {

  // Fields in constructor order: the order of the super(...) call in AutoValue_ColorWithAlpha.
  private final String color;
  private final int alpha;

  /**
   * Every instance passes through here, including those built by GsonTypeAdapter.read, so a null
   * color fails with NullPointerException. Alpha is stored as given, with no range check.
   */
  $AutoValue_ColorWithAlpha(
      String color,
      int alpha) {
    if (color == null) {
      throw new NullPointerException("Null color");
    }
    this.color = color;
    this.alpha = alpha;
  }

  @Override
  public String color() {
    return color;
  }

  @Override
  public int alpha() {
    return alpha;
  }

  @Override
  public String toString() {
    return "ColorWithAlpha{"
        + "color=" + color
        + ", alpha=" + alpha
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ColorWithAlpha, not only this class, because it compares through the other
    // object's accessors.
    if (o instanceof ColorWithAlpha) {
      ColorWithAlpha that = (ColorWithAlpha) o;
      return (this.color.equals(that.color()))
           && (this.alpha == that.alpha());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash,
    // letting int overflow wrap. For example, after the first step h$ is 1000003, and an alpha of
    // 0 leaves the last product unchanged.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= color.hashCode();
    h$ *= 1000003;
    h$ ^= alpha;
    return h$;
  }

  /**
   * Reads and writes ColorWithAlpha as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ColorWithAlpha> {
    private final TypeAdapter<String> colorAdapter;
    private final TypeAdapter<Integer> alphaAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.colorAdapter = gson.getAdapter(String.class);
      this.alphaAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ColorWithAlpha object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("color");
      colorAdapter.write(jsonWriter, object.color());
      jsonWriter.name("alpha");
      alphaAdapter.write(jsonWriter, object.alpha());
      jsonWriter.endObject();
    }

    @Override
    public ColorWithAlpha read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null ColorWithAlpha instead of an object, and nextNull consumes the
      // token so the reader stays in step.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String color = null;
      int alpha = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and ignored, so an explicit null acts like a missing key. If a
        // key repeats, the last non-null value wins.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "color": {
            color = colorAdapter.read(jsonReader);
            break;
          }
          case "alpha": {
            alpha = alphaAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ColorWithAlpha(color, alpha);
    }
  }
}
