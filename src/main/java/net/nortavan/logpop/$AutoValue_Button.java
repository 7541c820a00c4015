/*
 * Holds a pop-up button's six properties as an immutable value, with equality, hashing, a
 * printable form and a Gson adapter. The concrete AutoValue_Button passes the values to this
 * constructor, which rejects a null type or tappedUserParam. GsonTypeAdapter.read collects the
 * properties from a JSON object and builds an AutoValue_Button, and write emits the same keys, so
 * a written Button reads back as an equal one.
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
 * Value part of Button. A missing tappedUserParam reads as "", like PopUpDisplay's
 * displayedUserParam.
 */
abstract class $AutoValue_Button extends Button {

  // Fields in constructor order: the order of the super(...) call in AutoValue_Button.
  private final String type;
  private final String image;
  private final DecoratedString label;
  private final String backgroundColor;
  private final String tappedUserParam;
  private final String tappedUrl;

  $AutoValue_Button(
      String type,
      @Nullable String image,
      @Nullable DecoratedString label,
      @Nullable String backgroundColor,
      String tappedUserParam,
      @Nullable String tappedUrl) {
    // Because type can never be null, equals and hashCode can call its methods without a null
    // check.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.image = image;
    this.label = label;
    this.backgroundColor = backgroundColor;
    // read starts this at "", so JSON without the key still passes this check.
    if (tappedUserParam == null) {
      throw new NullPointerException("Null tappedUserParam");
    }
    this.tappedUserParam = tappedUserParam;
    this.tappedUrl = tappedUrl;
  }

  @Override
  public String type() {
    return type;
  }

  @Nullable
  @Override
  public String image() {
    return image;
  }

  @Nullable
  @Override
  public DecoratedString label() {
    return label;
  }

  @Nullable
  @Override
  public String backgroundColor() {
    return backgroundColor;
  }

  @Override
  public String tappedUserParam() {
    return tappedUserParam;
  }

  @Nullable
  @Override
  public String tappedUrl() {
    return tappedUrl;
  }

  @Override
  public String toString() {
    // Null properties print as "null", for example "Button{type=close, image=null, ...}".
    return "Button{"
        + "type=" + type
        + ", image=" + image
        + ", label=" + label
        + ", backgroundColor=" + backgroundColor
        + ", tappedUserParam=" + tappedUserParam
        + ", tappedUrl=" + tappedUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object is compared through its accessors, so it can be any Button subtype.
    // Nullable properties match when both are null.
    if (o instanceof Button) {
      Button that = (Button) o;
      return (this.type.equals(that.type()))
           && ((this.image == null) ? (that.image() == null) : this.image.equals(that.image()))
           && ((this.label == null) ? (that.label() == null) : this.label.equals(that.label()))
           && ((this.backgroundColor == null) ? (that.backgroundColor() == null) : this.backgroundColor.equals(that.backgroundColor()))
           && (this.tappedUserParam.equals(that.tappedUserParam()))
           && ((this.tappedUrl == null) ? (that.tappedUrl() == null) : this.tappedUrl.equals(that.tappedUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Start at 1, then for each property in the order equals uses, multiply by 1000003 and XOR in
    // its hash (0 for null). Int overflow wraps. Equal buttons therefore always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : image.hashCode();
    h$ *= 1000003;
    h$ ^= (label == null) ? 0 : label.hashCode();
    h$ *= 1000003;
    h$ ^= (backgroundColor == null) ? 0 : backgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= tappedUserParam.hashCode();
    h$ *= 1000003;
    h$ ^= (tappedUrl == null) ? 0 : tappedUrl.hashCode();
    return h$;
  }

  /**
   * Reads and writes Button as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Button> {
    /**
     * Each property has its own adapter, fetched from the Gson instance once and reused on every
     * read and write.
     */
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<String> imageAdapter;
    private final TypeAdapter<DecoratedString> labelAdapter;
    private final TypeAdapter<String> backgroundColorAdapter;
    private final TypeAdapter<String> tappedUserParamAdapter;
    private final TypeAdapter<String> tappedUrlAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(String.class);
      this.imageAdapter = gson.getAdapter(String.class);
      this.labelAdapter = gson.getAdapter(DecoratedString.class);
      this.backgroundColorAdapter = gson.getAdapter(String.class);
      this.tappedUserParamAdapter = gson.getAdapter(String.class);
      this.tappedUrlAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Button object) throws IOException {
      // A null Button is written as a JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All six keys are written in a fixed order. For a null property, JsonWriter drops both the
      // key and the value unless serializeNulls is on.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("image");
      imageAdapter.write(jsonWriter, object.image());
      jsonWriter.name("label");
      labelAdapter.write(jsonWriter, object.label());
      jsonWriter.name("backgroundColor");
      backgroundColorAdapter.write(jsonWriter, object.backgroundColor());
      jsonWriter.name("tappedUserParam");
      tappedUserParamAdapter.write(jsonWriter, object.tappedUserParam());
      jsonWriter.name("tappedUrl");
      tappedUrlAdapter.write(jsonWriter, object.tappedUrl());
      jsonWriter.endObject();
    }

    @Override
    public Button read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String type = null;
      String image = null;
      DecoratedString label = null;
      String backgroundColor = null;
      // With {"type":"close"} the result is type "close", tappedUserParam "" and every other
      // property null.
      String tappedUserParam = "";
      String tappedUrl = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // The null is consumed so that the reader moves on to the next name.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            // A missing type stays null, and the constructor then throws NullPointerException.
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "image": {
            image = imageAdapter.read(jsonReader);
            break;
          }
          case "label": {
            label = labelAdapter.read(jsonReader);
            break;
          }
          case "backgroundColor": {
            backgroundColor = backgroundColorAdapter.read(jsonReader);
            break;
          }
          case "tappedUserParam": {
            tappedUserParam = tappedUserParamAdapter.read(jsonReader);
            break;
          }
          case "tappedUrl": {
            tappedUrl = tappedUrlAdapter.read(jsonReader);
            break;
          }
          default: {
            // Skips the unknown key's whole value, including any nested object or array.
            jsonReader.skipValue();
          }
        }
      }
      // When a key appears twice, the later value wins, because each case overwrites its local
      // variable.
      jsonReader.endObject();
      // Arguments follow the constructor's order, and image and backgroundColor are both Strings,
      // so swapping them would compile without error.
      return new AutoValue_Button(type, image, label, backgroundColor, tappedUserParam, tappedUrl);
    }
  }
}
