/*
 * Immutable description of a pop-up's content and styling, built by AutoValue, made Parcelable,
 * and read from JSON through a generated Gson type adapter. The helper methods turn nullable
 * fields into ready-to-use values. A missing title or body becomes an empty string, and a missing
 * color falls back to a dark default before being turned into an opaque ColorDrawable. Buttons and
 * items are looked up by a zero-based position tag, and an absent list or an out-of-range tag
 * gives null instead of throwing. The string type() is compared against the three public
 * constants, for example by the image repository.
 */
package net.nortavan.logpop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class PopUpDisplay implements Parcelable {
  /**
   * Used whenever a color field is null; it is in "#RRGGBB" form so that rgbToArgb can prefix a
   * full alpha.
   */
  private static final String DEFAULT_BACKGROUND_COLOR = "#212121";
  public static final String ListDisplay = "ListDisplay";
  public static final String ImageDialogDisplay = "ImageDialogDisplay";
  public static final String BasicDialogDisplay = "BasicDialogDisplay";

  /**
   * Register this adapter with Gson so that JSON deserialises into the AutoValue implementation of
   * this class.
   */
  public static TypeAdapter<PopUpDisplay> typeAdapter(Gson gson) {
    return new AutoValue_PopUpDisplay.GsonTypeAdapter(gson);
  }

  @VisibleForTesting
  static Builder builder() {
    // Presets the two non-nullable properties that tests may not set. type() has no default, so
    // build() still fails unless type is given.
    return new AutoValue_PopUpDisplay.Builder()
        .showCloseButton(true)
        .displayedUserParam("");
  }

  // Top
  public abstract @Nullable String titleBackgroundColor();
  public abstract @Nullable String titleColor();
  public abstract @Nullable DecoratedString title();

  // body
  public abstract @Nullable DecoratedString description();
  public abstract @Nullable DecoratedString body();
  public abstract @Nullable String image();

  // parameter
  public abstract @Nullable List<Button> buttons();
  public abstract @Nullable List<Item> items();
  public abstract Boolean showCloseButton();

  // direct
  public abstract String displayedUserParam();

  // style
  public abstract @Nullable String itemLayout();
  public abstract @Nullable String backgroundColor();
  public abstract @Nullable Integer ratio();
  public abstract @Nullable String descriptionBackgroundColor();
  public abstract @Nullable String itemBackgroundColor();
  public abstract @Nullable String separatorColor();
  public abstract String type();

  /**
   * Returns "" when there is no title, so callers can set text without a null check.
   */
  public String titleString() {
    DecoratedString title = title();
    return title != null ? title.string() : "";
  }

  @VisibleForTesting
  static String rgbToArgb(String colorStr) {
    // Expects "#RRGGBB": it drops the first character and inserts "ff" alpha, so "#212121" becomes
    // "#ff212121". Any other shape must still parse under Color.parseColor afterwards.
    return "#" + "ff" + colorStr.substring(1);
  }

  /**
   * A null color uses DEFAULT_BACKGROUND_COLOR. Color.parseColor throws IllegalArgumentException
   * if the converted string is not a valid color.
   */
  public Drawable titleBackgroundDrawable() {
    String colorString = titleBackgroundColor();
    if (colorString == null) {
      colorString = DEFAULT_BACKGROUND_COLOR;
    }
    colorString = rgbToArgb(colorString);
    return new ColorDrawable(Color.parseColor(colorString));
  }

  /**
   * Same conversion as titleBackgroundDrawable, applied to backgroundColor().
   */
  public Drawable backgroundDrawable() {
    String colorString = backgroundColor();
    if (colorString == null) {
      colorString = DEFAULT_BACKGROUND_COLOR;
    }
    colorString = rgbToArgb(colorString);
    return new ColorDrawable(Color.parseColor(colorString));
  }

  public String bodyString() {
    DecoratedString body = body();
    return body != null ? body.string() : "";
  }


  public boolean isStringButton(int tag) {
    return isTypeOfButton(tag, "StringButton");
  }

  public boolean isImageButton(int tag) {
    return isTypeOfButton(tag, "ImageButton");
  }


  /**
   * False for a missing button as well as a different type; the comparison uses equals, so it is
   * case-sensitive.
   */
  private boolean isTypeOfButton(int tag, String type) {
    Button button = getButton(tag);
    return button != null && button.type().equals(type);
  }

  /**
   * The tag is an index into buttons(). A null list, a negative tag, or a tag at or beyond size()
   * returns null.
   */
  @Nullable Button getButton(int tag) {
    List<Button> buttons = buttons();
    if (buttons != null && tag >= 0 && tag < buttons.size()) {
      return buttons.get(tag);
    } else {
      return null;
    }
  }

  /**
   * Same bounds rule as getButton, applied to items().
   */
  @Nullable Item getItem(int tag) {
    List<Item> items = items();
    if (items != null && tag >= 0 && tag < items.size()) {
      return items.get(tag);
    } else {
      return null;
    }
  }

  /**
   * AutoValue's build() throws if a non-nullable property (type, showCloseButton,
   * displayedUserParam) was never set.
   */
  @VisibleForTesting
  @AutoValue.Builder
  abstract static class Builder {
    // top
    public abstract Builder titleBackgroundColor(String value);
    public abstract Builder titleColor(String value);
    public abstract Builder title(DecoratedString value);

    // body
    public abstract Builder description(DecoratedString value);
    public abstract Builder body(DecoratedString value);
    public abstract Builder image(String value);

    // parameter
    public abstract Builder buttons(List<Button> value);
    public abstract Builder items(List<Item> value);
    public abstract Builder showCloseButton(Boolean value);

    // direct
    public abstract Builder displayedUserParam(String value);
    public abstract Builder ratio(Integer value);

    // style
    public abstract Builder itemLayout(String value);
    public abstract Builder backgroundColor(String value);
    public abstract Builder descriptionBackgroundColor(String value);
    public abstract Builder itemBackgroundColor(String value);
    public abstract Builder separatorColor(String value);
    public abstract Builder type(String type);

    public abstract PopUpDisplay build();
  }
}
