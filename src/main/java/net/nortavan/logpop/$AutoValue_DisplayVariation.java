/*
 * Models a record of an integer variationId, a required name, an optional PopUpDisplay and an
 * integer ratio, as an immutable value with a Gson mapping. The constructor checks only name for
 * null, and the int fields accept any value. GsonTypeAdapter writes the four keys in declaration
 * order and reads them in any order, with both ints defaulting to 0 and popUpDisplay to null. It
 * then builds the result through AutoValue_DisplayVariation.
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
 * Value part of DisplayVariation. popUpDisplay may be null, as AutoValue_DisplayVariation's
 * parcel code allows.
 */
abstract class $AutoValue_DisplayVariation extends DisplayVariation {

  // Fields in constructor order: the order of the super(...) call in AutoValue_DisplayVariation.
  private final int variationId;
  private final String name;
  private final PopUpDisplay popUpDisplay;
  private final int ratio;

  /**
   * Only name is required. popUpDisplay may be null, and variationId and ratio take any int,
   * including 0 and negative values.
   */
  $AutoValue_DisplayVariation(
      int variationId,
      String name,
      @Nullable PopUpDisplay popUpDisplay,
      int ratio) {
    this.variationId = variationId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.popUpDisplay = popUpDisplay;
    this.ratio = ratio;
  }

  @Override
  public int variationId() {
    return variationId;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public PopUpDisplay popUpDisplay() {
    return popUpDisplay;
  }

  @Override
  public int ratio() {
    return ratio;
  }

  @Override
  public String toString() {
    return "DisplayVariation{"
        + "variationId=" + variationId
        + ", name=" + name
        + ", popUpDisplay=" + popUpDisplay
        + ", ratio=" + ratio
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DisplayVariation) {
      DisplayVariation that = (DisplayVariation) o;
      // The int id is compared first, and && short-circuits, so records with different ids return
      // false before any string or PopUpDisplay comparison. popUpDisplay uses null-aware equality.
      return (this.variationId == that.variationId())
           && (this.name.equals(that.name()))
           && ((this.popUpDisplay == null) ? (that.popUpDisplay() == null) : this.popUpDisplay.equals(that.popUpDisplay()))
           && (this.ratio == that.ratio());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the four properties in declaration order. With variationId 5, h$ goes 1 → 1000003 →
    // 1000006 after the XOR, then is multiplied again, wrapping on int overflow, before name is
    // mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= variationId;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (popUpDisplay == null) ? 0 : popUpDisplay.hashCode();
    h$ *= 1000003;
    h$ ^= ratio;
    return h$;
  }

  /**
   * Reads and writes DisplayVariation as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<DisplayVariation> {
    private final TypeAdapter<Integer> variationIdAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<PopUpDisplay> popUpDisplayAdapter;
    private final TypeAdapter<Integer> ratioAdapter;

    public GsonTypeAdapter(Gson gson) {
      // variationId and ratio share the Integer type, so getAdapter is asked twice for the same
      // class, and each read result is unboxed into an int.
      this.variationIdAdapter = gson.getAdapter(Integer.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.popUpDisplayAdapter = gson.getAdapter(PopUpDisplay.class);
      this.ratioAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, DisplayVariation object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("variationId");
      variationIdAdapter.write(jsonWriter, object.variationId());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("popUpDisplay");
      // A null popUpDisplay is handed to its adapter, and whether the key is then kept or dropped
      // is up to that adapter and the writer's serializeNulls setting.
      popUpDisplayAdapter.write(jsonWriter, object.popUpDisplay());
      jsonWriter.name("ratio");
      ratioAdapter.write(jsonWriter, object.ratio());
      jsonWriter.endObject();
    }

    @Override
    public DisplayVariation read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      int variationId = 0;
      String name = null;
      PopUpDisplay popUpDisplay = null;
      int ratio = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "variationId": {
            // The Integer result is unboxed here. A JSON null never reaches this line because the
            // loop skips it above.
            variationId = variationIdAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "popUpDisplay": {
            popUpDisplay = popUpDisplayAdapter.read(jsonReader);
            break;
          }
          case "ratio": {
            ratio = ratioAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // name is still null if its key was missing or null, which the constructor rejects. A
      // missing ratio or variationId arrives as 0.
      return new AutoValue_DisplayVariation(variationId, name, popUpDisplay, ratio);
    }
  }
}
