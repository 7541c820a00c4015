/*
 * Describes an item with an optional image string, an optional label and subText as
 * DecoratedString, a required tappedUserParam and an optional tappedUrl. The constructor enforces
 * a non-null tappedUserParam, and equals and hashCode compare all five properties with null-aware
 * checks. GsonTypeAdapter writes all five keys and reads them in any order. label and subText go
 * through the adapter Gson supplies for DecoratedString.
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
 * Value part of Item. A missing tappedUserParam reads as "".
 */
abstract class $AutoValue_Item extends Item {

  // Fields in constructor order: the order of the super(...) call in AutoValue_Item.
  private final String image;
  private final DecoratedString label;
  private final DecoratedString subText;
  private final String tappedUserParam;
  private final String tappedUrl;

  /**
   * Four of the five properties are optional, and only tappedUserParam is checked, so an Item with
   * nothing but that field set is valid.
   */
  $AutoValue_Item(
      @Nullable String image,
      @Nullable DecoratedString label,
      @Nullable DecoratedString subText,
      String tappedUserParam,
      @Nullable String tappedUrl) {
    this.image = image;
    this.label = label;
    this.subText = subText;
    if (tappedUserParam == null) {
      throw new NullPointerException("Null tappedUserParam");
    }
    this.tappedUserParam = tappedUserParam;
    this.tappedUrl = tappedUrl;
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
  public DecoratedString subText() {
    return subText;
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
    return "Item{"
        + "image=" + image
        + ", label=" + label
        + ", subText=" + subText
        + ", tappedUserParam=" + tappedUserParam
        + ", tappedUrl=" + tappedUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Item) {
      Item that = (Item) o;
      // Each nullable property is compared null-aware, and the first mismatch ends the check.
      // tappedUserParam needs no null test on this side because the constructor guarantees it.
      return ((this.image == null) ? (that.image() == null) : this.image.equals(that.image()))
           && ((this.label == null) ? (that.label() == null) : this.label.equals(that.label()))
           && ((this.subText == null) ? (that.subText() == null) : this.subText.equals(that.subText()))
           && (this.tappedUserParam.equals(that.tappedUserParam()))
           && ((this.tappedUrl == null) ? (that.tappedUrl() == null) : this.tappedUrl.equals(that.tappedUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Null properties XOR in 0. So for an Item with only tappedUserParam set, the result is
    // 1000003 to the fourth power, wrapped to int and XORed with that string's hash, then
    // multiplied once more by 1000003 and wrapped again.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : image.hashCode();
    h$ *= 1000003;
    h$ ^= (label == null) ? 0 : label.hashCode();
    h$ *= 1000003;
    h$ ^= (subText == null) ? 0 : subText.hashCode();
    h$ *= 1000003;
    h$ ^= tappedUserParam.hashCode();
    h$ *= 1000003;
    h$ ^= (tappedUrl == null) ? 0 : tappedUrl.hashCode();
    return h$;
  }

  /**
   * Reads and writes Item as a JSON object keyed by the property names. Unknown keys and
   * explicit nulls are skipped; a missing key leaves the property at its default.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Item> {
    private final TypeAdapter<String> imageAdapter;
    private final TypeAdapter<DecoratedString> labelAdapter;
    private final TypeAdapter<DecoratedString> subTextAdapter;
    private final TypeAdapter<String> tappedUserParamAdapter;
    private final TypeAdapter<String> tappedUrlAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.imageAdapter = gson.getAdapter(String.class);
      // label and subText each get their own field, though both hold the adapter Gson returns for
      // DecoratedString.
      this.labelAdapter = gson.getAdapter(DecoratedString.class);
      this.subTextAdapter = gson.getAdapter(DecoratedString.class);
      this.tappedUserParamAdapter = gson.getAdapter(String.class);
      this.tappedUrlAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Item object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("image");
      imageAdapter.write(jsonWriter, object.image());
      jsonWriter.name("label");
      labelAdapter.write(jsonWriter, object.label());
      jsonWriter.name("subText");
      subTextAdapter.write(jsonWriter, object.subText());
      // For instances of this class tappedUserParam is non-null, so this key carries a string,
      // while image, label, subText and tappedUrl may carry JSON null.
      jsonWriter.name("tappedUserParam");
      tappedUserParamAdapter.write(jsonWriter, object.tappedUserParam());
      jsonWriter.name("tappedUrl");
      tappedUrlAdapter.write(jsonWriter, object.tappedUrl());
      jsonWriter.endObject();
    }

    @Override
    public Item read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String image = null;
      DecoratedString label = null;
      DecoratedString subText = null;
      // Starting from "" instead of null lets an Item parse even when the key is absent or
      // explicitly null. Null tokens are skipped above, and the constructor would reject a null.
      String tappedUserParam = "";
      String tappedUrl = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "image": {
            image = imageAdapter.read(jsonReader);
            break;
          }
          case "label": {
            label = labelAdapter.read(jsonReader);
            break;
          }
          case "subText": {
            subText = subTextAdapter.read(jsonReader);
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
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any of image, label, subText and tappedUrl left null here passes into the new Item
      // unchecked.
      return new AutoValue_Item(image, label, subText, tappedUserParam, tappedUrl);
    }
  }
}
