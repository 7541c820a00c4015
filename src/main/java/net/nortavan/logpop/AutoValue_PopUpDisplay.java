/*
 * Completes PopUpDisplay with three ways to create instances, each ending in the single
 * constructor that passes seventeen values up to $AutoValue_PopUpDisplay. writeToParcel and
 * CREATOR flatten and rebuild an instance through a Parcel, with the read sequence mirroring the
 * write sequence field for field. GsonTypeAdapter writes every property under its name, and reads
 * an object back by collecting values into locals before one constructor call. Builder gathers
 * values in mutable fields, and build() checks the three required ones first, so a missing value
 * surfaces as IllegalStateException instead of the constructor's NullPointerException.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * PopUpDisplay with its Builder, Gson adapter and Parcelable. The adapter defaults
 * showCloseButton to true and displayedUserParam to "", as PopUpDisplay.builder() does.
 */
final class AutoValue_PopUpDisplay extends $AutoValue_PopUpDisplay {

    /**
     * Parameters follow the superclass's order exactly. Every creation path in this file passes
     * values by position in that order.
     */
    AutoValue_PopUpDisplay(
            String titleBackgroundColor,
            String titleColor,
            DecoratedString title,
            DecoratedString description,
            DecoratedString body,
            String image,
            List<Button> buttons,
            List<Item> items,
            Boolean showCloseButton,
            String displayedUserParam,
            String itemLayout,
            String backgroundColor,
            Integer ratio,
            String descriptionBackgroundColor,
            String itemBackgroundColor,
            String separatorColor,
            String type) {
        super(titleBackgroundColor, titleColor, title, description, body, image, buttons, items, showCloseButton, displayedUserParam, itemLayout, backgroundColor, ratio, descriptionBackgroundColor, itemBackgroundColor, separatorColor, type);
    }

    /**
     * Nullable lists and the nullable ratio are preceded by an int marker, 0 when a value follows
     * and 1 for null. Strings and Parcelables carry null themselves. createFromParcel reads in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the parcel layout. Adding, removing or reordering a property
        // needs the same change in createFromParcel, or every later value is read from the wrong
        // position.
        dest.writeString(titleBackgroundColor());
        dest.writeString(titleColor());
        dest.writeParcelable(title(), flags);
        dest.writeParcelable(description(), flags);
        dest.writeParcelable(body(), flags);
        dest.writeString(image());
        // For buttons [b1, b2] the parcel receives 0 followed by the list. For null it receives
        // only 1, and createFromParcel reads a list only after seeing 0.
        if (buttons() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Elements go through Parcel.writeValue, which throws for types it cannot write. Every
            // element therefore has to be Parcelable or another supported type.
            dest.writeList(buttons());
        }
        if (items() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(items());
        }
        // Unboxing is safe because the constructor guarantees showCloseButton is non-null. true is
        // written as 1 and false as 0, and the reader treats exactly 1 as true.
        dest.writeInt(showCloseButton() ? 1 : 0);
        dest.writeString(displayedUserParam());
        dest.writeString(itemLayout());
        dest.writeString(backgroundColor());
        // A ratio of 16 is written as the two ints 0, 16; null is written as the single int 1.
        if (ratio() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // ratio() is unboxed to int for writeInt. The marker check above keeps this line from
            // running on null.
            dest.writeInt(ratio());
        }
        dest.writeString(descriptionBackgroundColor());
        dest.writeString(itemBackgroundColor());
        dest.writeString(separatorColor());
        dest.writeString(type());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<AutoValue_PopUpDisplay> CREATOR = new Parcelable.Creator<AutoValue_PopUpDisplay>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_PopUpDisplay createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so each readInt marker is consumed
            // just before the value it guards. With marker 1 the ternary reads nothing more and
            // passes null, leaving the parcel at the next property. The showCloseButton int is
            // compared with 1 to undo the 1/0 encoding.
            return new AutoValue_PopUpDisplay(
                    in.readString(),
                    in.readString(),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()),
                    in.readString(),
                    in.readInt() == 0 ? (List<Button>) in.readArrayList(Button.class.getClassLoader()) : null,
                    in.readInt() == 0 ? (List<Item>) in.readArrayList(Item.class.getClassLoader()) : null,
                    in.readInt() == 1,
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null,
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public AutoValue_PopUpDisplay[] newArray(int size) {
            // Returns an array with every entry null, for Parcel to fill when reading arrays of
            // this type.
            return new AutoValue_PopUpDisplay[size];
        }
    };

    /**
     * Reads and writes PopUpDisplay as a JSON object keyed by the property names. Unknown keys and
     * explicit nulls are skipped; a missing key leaves the property at its default.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<PopUpDisplay> {
      /**
       * One adapter per property, all looked up once in the constructor and reused for every read
       * and write.
       */
      private final TypeAdapter<String> titleBackgroundColorAdapter;
      private final TypeAdapter<String> titleColorAdapter;
      private final TypeAdapter<DecoratedString> titleAdapter;
      private final TypeAdapter<DecoratedString> descriptionAdapter;
      private final TypeAdapter<DecoratedString> bodyAdapter;
      private final TypeAdapter<String> imageAdapter;
      private final TypeAdapter<List<Button>> buttonsAdapter;
      private final TypeAdapter<List<Item>> itemsAdapter;
      private final TypeAdapter<Boolean> showCloseButtonAdapter;
      private final TypeAdapter<String> displayedUserParamAdapter;
      private final TypeAdapter<String> itemLayoutAdapter;
      private final TypeAdapter<String> backgroundColorAdapter;
      private final TypeAdapter<Integer> ratioAdapter;
      private final TypeAdapter<String> descriptionBackgroundColorAdapter;
      private final TypeAdapter<String> itemBackgroundColorAdapter;
      private final TypeAdapter<String> separatorColorAdapter;
      private final TypeAdapter<String> typeAdapter;

      /**
       * Adapters come from the Gson instance passed in, so any adapters registered there for
       * DecoratedString, Button or Item apply to the nested values.
       */
      public GsonTypeAdapter(Gson gson) {
        this.titleBackgroundColorAdapter = gson.getAdapter(String.class);
        this.titleColorAdapter = gson.getAdapter(String.class);
        this.titleAdapter = gson.getAdapter(DecoratedString.class);
        this.descriptionAdapter = gson.getAdapter(DecoratedString.class);
        this.bodyAdapter = gson.getAdapter(DecoratedString.class);
        this.imageAdapter = gson.getAdapter(String.class);
        // The anonymous TypeToken subclass keeps the List<Button> type argument at runtime. Gson's
        // collection adapter then reads each element with the Button adapter rather than as a
        // generic map.
        this.buttonsAdapter = gson.getAdapter(new TypeToken<List<Button>>() {});
        this.itemsAdapter = gson.getAdapter(new TypeToken<List<Item>>() {});
        this.showCloseButtonAdapter = gson.getAdapter(Boolean.class);
        this.displayedUserParamAdapter = gson.getAdapter(String.class);
        this.itemLayoutAdapter = gson.getAdapter(String.class);
        this.backgroundColorAdapter = gson.getAdapter(String.class);
        // A JSON number that does not fit in an int makes this adapter's read fail with an
        // exception.
        this.ratioAdapter = gson.getAdapter(Integer.class);
        this.descriptionBackgroundColorAdapter = gson.getAdapter(String.class);
        this.itemBackgroundColorAdapter = gson.getAdapter(String.class);
        this.separatorColorAdapter = gson.getAdapter(String.class);
        this.typeAdapter = gson.getAdapter(String.class);
      }

      @Override
      public void write(JsonWriter jsonWriter, PopUpDisplay object) throws IOException {
        // A null PopUpDisplay becomes a JSON null, the counterpart of read() returning null for a
        // JSON null.
        if (object == null) {
          jsonWriter.nullValue();
          return;
        }
        // Every property name is written, null ones included. Whether null values appear in the
        // output depends on the writer's serializeNulls setting.
        jsonWriter.beginObject();
        jsonWriter.name("titleBackgroundColor");
        titleBackgroundColorAdapter.write(jsonWriter, object.titleBackgroundColor());
        jsonWriter.name("titleColor");
        titleColorAdapter.write(jsonWriter, object.titleColor());
        jsonWriter.name("title");
        titleAdapter.write(jsonWriter, object.title());
        jsonWriter.name("description");
        descriptionAdapter.write(jsonWriter, object.description());
        jsonWriter.name("body");
        bodyAdapter.write(jsonWriter, object.body());
        jsonWriter.name("image");
        imageAdapter.write(jsonWriter, object.image());
        jsonWriter.name("buttons");
        buttonsAdapter.write(jsonWriter, object.buttons());
        jsonWriter.name("items");
        itemsAdapter.write(jsonWriter, object.items());
        jsonWriter.name("showCloseButton");
        showCloseButtonAdapter.write(jsonWriter, object.showCloseButton());
        jsonWriter.name("displayedUserParam");
        displayedUserParamAdapter.write(jsonWriter, object.displayedUserParam());
        jsonWriter.name("itemLayout");
        itemLayoutAdapter.write(jsonWriter, object.itemLayout());
        jsonWriter.name("backgroundColor");
        backgroundColorAdapter.write(jsonWriter, object.backgroundColor());
        jsonWriter.name("ratio");
        ratioAdapter.write(jsonWriter, object.ratio());
        jsonWriter.name("descriptionBackgroundColor");
        descriptionBackgroundColorAdapter.write(jsonWriter, object.descriptionBackgroundColor());
        jsonWriter.name("itemBackgroundColor");
        itemBackgroundColorAdapter.write(jsonWriter, object.itemBackgroundColor());
        jsonWriter.name("separatorColor");
        separatorColorAdapter.write(jsonWriter, object.separatorColor());
        jsonWriter.name("type");
        typeAdapter.write(jsonWriter, object.type());
        jsonWriter.endObject();
      }

      @Override
      public PopUpDisplay read(JsonReader jsonReader) throws IOException {
        // Returning null for a JSON null lets a PopUpDisplay sit in nullable JSON positions such
        // as optional fields or list entries.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          return null;
        }
        jsonReader.beginObject();
        String titleBackgroundColor = null;
        String titleColor = null;
        DecoratedString title = null;
        DecoratedString description = null;
        DecoratedString body = null;
        String image = null;
        List<Button> buttons = null;
        List<Item> items = null;
        // Explicit nulls are skipped before the switch, so {"showCloseButton": null} leaves this
        // local true rather than null.
        Boolean showCloseButton = true;
        String displayedUserParam = "";
        String itemLayout = null;
        String backgroundColor = null;
        Integer ratio = null;
        String descriptionBackgroundColor = null;
        String itemBackgroundColor = null;
        String separatorColor = null;
        // type has no default. An object without a non-null "type" reaches the constructor with
        // null and throws NullPointerException. With the two defaults above, type is the only
        // property that can make that final call fail.
        String type = null;
        while (jsonReader.hasNext()) {
          String _name = jsonReader.nextName();
          // Checked before the switch, so a null for any key, known or not, is consumed here and
          // the local keeps its initial value.
          if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            continue;
          }
          // Keys may arrive in any order. A repeated key overwrites the earlier value, so the last
          // occurrence wins.
          switch (_name) {
            case "titleBackgroundColor": {
              titleBackgroundColor = titleBackgroundColorAdapter.read(jsonReader);
              break;
            }
            case "titleColor": {
              titleColor = titleColorAdapter.read(jsonReader);
              break;
            }
            case "title": {
              title = titleAdapter.read(jsonReader);
              break;
            }
            case "description": {
              description = descriptionAdapter.read(jsonReader);
              break;
            }
            case "body": {
              body = bodyAdapter.read(jsonReader);
              break;
            }
            case "image": {
              image = imageAdapter.read(jsonReader);
              break;
            }
            case "buttons": {
              buttons = buttonsAdapter.read(jsonReader);
              break;
            }
            case "items": {
              items = itemsAdapter.read(jsonReader);
              break;
            }
            case "showCloseButton": {
              showCloseButton = showCloseButtonAdapter.read(jsonReader);
              break;
            }
            case "displayedUserParam": {
              displayedUserParam = displayedUserParamAdapter.read(jsonReader);
              break;
            }
            case "itemLayout": {
              itemLayout = itemLayoutAdapter.read(jsonReader);
              break;
            }
            case "backgroundColor": {
              backgroundColor = backgroundColorAdapter.read(jsonReader);
              break;
            }
            case "ratio": {
              ratio = ratioAdapter.read(jsonReader);
              break;
            }
            case "descriptionBackgroundColor": {
              descriptionBackgroundColor = descriptionBackgroundColorAdapter.read(jsonReader);
              break;
            }
            case "itemBackgroundColor": {
              itemBackgroundColor = itemBackgroundColorAdapter.read(jsonReader);
              break;
            }
            case "separatorColor": {
              separatorColor = separatorColorAdapter.read(jsonReader);
              break;
            }
            case "type": {
              type = typeAdapter.read(jsonReader);
              break;
            }
            default: {
              // An unknown key has its whole value consumed, nested structures included, which
              // keeps the reader at the next name.
              jsonReader.skipValue();
            }
          }
        }
        // Consumes the closing brace so the reader is positioned after this object for whatever
        // the caller reads next.
        jsonReader.endObject();
        // Locals are passed in constructor order. The superclass constructor is where a null type
        // is rejected.
        return new AutoValue_PopUpDisplay(titleBackgroundColor, titleColor, title, description, body, image, buttons, items, showCloseButton, displayedUserParam, itemLayout, backgroundColor, ratio, descriptionBackgroundColor, itemBackgroundColor, separatorColor, type);
      }
    }

    /**
     * Holds one mutable field per property, all starting null. Setters store their argument as is
     * and return this for chaining, with no checks until build().
     */
    static final class Builder extends PopUpDisplay.Builder {
        private String titleBackgroundColor;
        private String titleColor;
        private DecoratedString title;
        private DecoratedString description;
        private DecoratedString body;
        private String image;
        private List<Button> buttons;
        private List<Item> items;
        /**
         * Required, with no default in this class. If showCloseButton is never set, or is set to
         * null, build() reports it.
         */
        private Boolean showCloseButton;
        private String displayedUserParam;
        private String itemLayout;
        private String backgroundColor;
        private Integer ratio;
        private String descriptionBackgroundColor;
        private String itemBackgroundColor;
        private String separatorColor;
        private String type;

        Builder() {
        }

        @Override
        public PopUpDisplay.Builder titleBackgroundColor(String value) {
            this.titleBackgroundColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder titleColor(String value) {
            this.titleColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder title(DecoratedString value) {
            this.title = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder description(DecoratedString value) {
            this.description = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder body(DecoratedString value) {
            this.body = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder image(String value) {
            this.image = value;
            return this;
        }

        /**
         * Stores the list reference as given, and the built instance keeps that same list.
         */
        @Override
        public PopUpDisplay.Builder buttons(List<Button> value) {
            this.buttons = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder items(List<Item> value) {
            this.items = value;
            return this;
        }

        /**
         * Accepts null; the check is deferred to build().
         */
        @Override
        public PopUpDisplay.Builder showCloseButton(Boolean value) {
            this.showCloseButton = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder displayedUserParam(String value) {
            this.displayedUserParam = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder itemLayout(String value) {
            this.itemLayout = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder backgroundColor(String value) {
            this.backgroundColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder ratio(Integer value) {
            this.ratio = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder descriptionBackgroundColor(String value) {
            this.descriptionBackgroundColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder itemBackgroundColor(String value) {
            this.itemBackgroundColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder separatorColor(String value) {
            this.separatorColor = value;
            return this;
        }

        @Override
        public PopUpDisplay.Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Lists every required property left unset, e.g. "Missing required properties: type".
         */
        @Override
        public PopUpDisplay build() {
            // Each name is appended with a leading space. Leaving showCloseButton and type unset
            // gives "Missing required properties: showCloseButton type".
            String missing = "";
            if (this.showCloseButton == null) {
                missing += " showCloseButton";
            }
            if (this.displayedUserParam == null) {
                missing += " displayedUserParam";
            }
            if (this.type == null) {
                missing += " type";
            }
            // All three checks run before throwing, so one exception names every missing property,
            // not only the first.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Fields are passed as they stand at this moment. Calling build() again creates a
            // separate instance that reflects any setters called in between.
            return new AutoValue_PopUpDisplay(
                    this.titleBackgroundColor,
                    this.titleColor,
                    this.title,
                    this.description,
                    this.body,
                    this.image,
                    this.buttons,
                    this.items,
                    this.showCloseButton,
                    this.displayedUserParam,
                    this.itemLayout,
                    this.backgroundColor,
                    this.ratio,
                    this.descriptionBackgroundColor,
                    this.itemBackgroundColor,
                    this.separatorColor,
                    this.type);
        }
    }
}
