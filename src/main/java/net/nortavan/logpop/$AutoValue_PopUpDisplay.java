/*
 * Holds the seventeen display properties of a pop-up in final fields and gives PopUpDisplay its
 * accessors, toString, equals and hashCode. The constructor stores each argument as passed. It
 * throws NullPointerException if showCloseButton, displayedUserParam or type is null, so those
 * three are non-null on every instance. equals and hashCode both read all seventeen fields, so
 * instances that are equal also hash alike as map keys or set members.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * Value part of PopUpDisplay. AutoValue_PopUpDisplay adds the Builder, the Gson adapter and
 * Parcelable.
 */
abstract class $AutoValue_PopUpDisplay extends PopUpDisplay {

  // Fields in constructor order: the order of the super(...) call in AutoValue_PopUpDisplay.
  private final String titleBackgroundColor;
  private final String titleColor;
  private final DecoratedString title;
  private final DecoratedString description;
  private final DecoratedString body;
  private final String image;
  /**
   * The constructor stores the list reference as given. Later changes to that list through another
   * reference change what buttons(), equals and hashCode see.
   */
  private final List<Button> buttons;
  private final List<Item> items;
  private final Boolean showCloseButton;
  private final String displayedUserParam;
  private final String itemLayout;
  private final String backgroundColor;
  /**
   * Boxed and nullable, so an absent ratio stays distinct from a ratio of 0.
   */
  private final Integer ratio;
  private final String descriptionBackgroundColor;
  private final String itemBackgroundColor;
  private final String separatorColor;
  private final String type;

  /**
   * Arguments follow the field order above and are passed by position. Swapping two of the many
   * String arguments still compiles but puts values in the wrong properties.
   */
  $AutoValue_PopUpDisplay(
      @Nullable String titleBackgroundColor,
      @Nullable String titleColor,
      @Nullable DecoratedString title,
      @Nullable DecoratedString description,
      @Nullable DecoratedString body,
      @Nullable String image,
      @Nullable List<Button> buttons,
      @Nullable List<Item> items,
      Boolean showCloseButton,
      String displayedUserParam,
      @Nullable String itemLayout,
      @Nullable String backgroundColor,
      @Nullable Integer ratio,
      @Nullable String descriptionBackgroundColor,
      @Nullable String itemBackgroundColor,
      @Nullable String separatorColor,
      String type) {
    this.titleBackgroundColor = titleBackgroundColor;
    this.titleColor = titleColor;
    this.title = title;
    this.description = description;
    this.body = body;
    this.image = image;
    this.buttons = buttons;
    this.items = items;
    // Only showCloseButton, displayedUserParam and type are checked. Every other argument, null or
    // not, is stored as given.
    if (showCloseButton == null) {
      throw new NullPointerException("Null showCloseButton");
    }
    this.showCloseButton = showCloseButton;
    if (displayedUserParam == null) {
      throw new NullPointerException("Null displayedUserParam");
    }
    this.displayedUserParam = displayedUserParam;
    this.itemLayout = itemLayout;
    this.backgroundColor = backgroundColor;
    this.ratio = ratio;
    this.descriptionBackgroundColor = descriptionBackgroundColor;
    this.itemBackgroundColor = itemBackgroundColor;
    this.separatorColor = separatorColor;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Nullable
  @Override
  public String titleBackgroundColor() {
    return titleBackgroundColor;
  }

  @Nullable
  @Override
  public String titleColor() {
    return titleColor;
  }

  @Nullable
  @Override
  public DecoratedString title() {
    return title;
  }

  @Nullable
  @Override
  public DecoratedString description() {
    return description;
  }

  @Nullable
  @Override
  public DecoratedString body() {
    return body;
  }

  @Nullable
  @Override
  public String image() {
    return image;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  @Nullable
  @Override
  public List<Button> buttons() {
    return buttons;
  }

  @Nullable
  @Override
  public List<Item> items() {
    return items;
  }

  @Override
  public Boolean showCloseButton() {
    return showCloseButton;
  }

  @Override
  public String displayedUserParam() {
    return displayedUserParam;
  }

  @Nullable
  @Override
  public String itemLayout() {
    return itemLayout;
  }

  @Nullable
  @Override
  public String backgroundColor() {
    return backgroundColor;
  }

  @Nullable
  @Override
  public Integer ratio() {
    return ratio;
  }

  @Nullable
  @Override
  public String descriptionBackgroundColor() {
    return descriptionBackgroundColor;
  }

  @Nullable
  @Override
  public String itemBackgroundColor() {
    return itemBackgroundColor;
  }

  @Nullable
  @Override
  public String separatorColor() {
    return separatorColor;
  }

  @Override
  public String type() {
    return type;
  }

  /**
   * String concatenation prints a null property as the word null, for example ratio=null.
   */
  @Override
  public String toString() {
    return "PopUpDisplay{"
        + "titleBackgroundColor=" + titleBackgroundColor
        + ", titleColor=" + titleColor
        + ", title=" + title
        + ", description=" + description
        + ", body=" + body
        + ", image=" + image
        + ", buttons=" + buttons
        + ", items=" + items
        + ", showCloseButton=" + showCloseButton
        + ", displayedUserParam=" + displayedUserParam
        + ", itemLayout=" + itemLayout
        + ", backgroundColor=" + backgroundColor
        + ", ratio=" + ratio
        + ", descriptionBackgroundColor=" + descriptionBackgroundColor
        + ", itemBackgroundColor=" + itemBackgroundColor
        + ", separatorColor=" + separatorColor
        + ", type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PopUpDisplay) {
      PopUpDisplay that = (PopUpDisplay) o;
      // A nullable property matches when both sides are null or equals holds. showCloseButton,
      // displayedUserParam and type are compared directly, because the constructor rules out null
      // on this side. Any PopUpDisplay qualifies, read through its accessors, not only instances
      // of this class.
      return ((this.titleBackgroundColor == null) ? (that.titleBackgroundColor() == null) : this.titleBackgroundColor.equals(that.titleBackgroundColor()))
           && ((this.titleColor == null) ? (that.titleColor() == null) : this.titleColor.equals(that.titleColor()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && ((this.body == null) ? (that.body() == null) : this.body.equals(that.body()))
           && ((this.image == null) ? (that.image() == null) : this.image.equals(that.image()))
           && ((this.buttons == null) ? (that.buttons() == null) : this.buttons.equals(that.buttons()))
           && ((this.items == null) ? (that.items() == null) : this.items.equals(that.items()))
           && (this.showCloseButton.equals(that.showCloseButton()))
           && (this.displayedUserParam.equals(that.displayedUserParam()))
           && ((this.itemLayout == null) ? (that.itemLayout() == null) : this.itemLayout.equals(that.itemLayout()))
           && ((this.backgroundColor == null) ? (that.backgroundColor() == null) : this.backgroundColor.equals(that.backgroundColor()))
           && ((this.ratio == null) ? (that.ratio() == null) : this.ratio.equals(that.ratio()))
           && ((this.descriptionBackgroundColor == null) ? (that.descriptionBackgroundColor() == null) : this.descriptionBackgroundColor.equals(that.descriptionBackgroundColor()))
           && ((this.itemBackgroundColor == null) ? (that.itemBackgroundColor() == null) : this.itemBackgroundColor.equals(that.itemBackgroundColor()))
           && ((this.separatorColor == null) ? (that.separatorColor() == null) : this.separatorColor.equals(that.separatorColor()))
           && (this.type.equals(that.type()));
    }
    // Anything that is not a PopUpDisplay, including null, is unequal.
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in declaration order: multiply by 1000003, then XOR the field's hash,
    // using 0 for null. If titleBackgroundColor is "a" (hash 97), the first round gives 1 *
    // 1000003 = 1000003, then 1000003 ^ 97 = 999970. Later multiplications overflow and wrap, as
    // int arithmetic does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (titleBackgroundColor == null) ? 0 : titleBackgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleColor == null) ? 0 : titleColor.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (body == null) ? 0 : body.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : image.hashCode();
    h$ *= 1000003;
    h$ ^= (buttons == null) ? 0 : buttons.hashCode();
    h$ *= 1000003;
    h$ ^= (items == null) ? 0 : items.hashCode();
    h$ *= 1000003;
    // No null guard here or for displayedUserParam and type, because the constructor guarantees
    // all three are set.
    h$ ^= showCloseButton.hashCode();
    h$ *= 1000003;
    h$ ^= displayedUserParam.hashCode();
    h$ *= 1000003;
    h$ ^= (itemLayout == null) ? 0 : itemLayout.hashCode();
    h$ *= 1000003;
    h$ ^= (backgroundColor == null) ? 0 : backgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= (ratio == null) ? 0 : ratio.hashCode();
    h$ *= 1000003;
    h$ ^= (descriptionBackgroundColor == null) ? 0 : descriptionBackgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= (itemBackgroundColor == null) ? 0 : itemBackgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= (separatorColor == null) ? 0 : separatorColor.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    return h$;
  }
}
