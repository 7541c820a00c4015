/*
 * Supplies data-binding adapters that apply pop-up model values to Android views: text colors,
 * images from the pop-up image repository, background colors and styled buttons. Colors are built
 * by colorString, which combines a percentage alpha with a color string. Every adapter returns
 * early on null input and leaves the view unchanged. The image adapters also do nothing when the
 * repository returns no drawable.
 */
package net.nortavan.logpop;

import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.nortavan.logbase.Logger;
import net.nortavan.logbase.ViewUtil;

public class DataBinder {

  private static final String TAG = "DataBinder";

  /**
   * Corner radius in dp for StringButton backgrounds, converted to pixels for the device in
   * setupButton.
   */
  public static final float STRING_BUTTON_RADIUS_DP = 2f;

  private DataBinder() {
  }

  @BindingAdapter("textColor")
  public static void setTextColor(TextView textView, ColorWithAlpha colorWithAlpha) {
    if (colorWithAlpha == null) {
      return;
    }
    textView.setTextColor(Color.parseColor(colorString(colorWithAlpha)));
  }

  @BindingAdapter("imageUrl")
  public static void setImageUrl(ImageView imageView, String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    Drawable drawable = Injection.providePopUpDisplayImageRepository().getDrawable(imageUrl);
    if (drawable == null) {
      return;
    }
    imageView.setImageDrawable(drawable);
  }

  @BindingAdapter("imageUrlFitWidth")
  public static void setImageUrlFitWidth(final ImageView imageView, String imageUrl) {
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    final Drawable drawable = Injection.providePopUpDisplayImageRepository().getDrawable(imageUrl);
    if (drawable == null) {
      return;
    }
    // The image is sized in a pre-draw callback because the view's measured width is known only
    // after layout.
    try {
      imageView.getViewTreeObserver().addOnPreDrawListener(
          new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              try {
                // Removing the listener first makes the callback run once. An observer that is no
                // longer alive throws IllegalStateException, which is logged so sizing still
                // proceeds.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
              } catch (IllegalStateException e) {
                Logger.lib.e(TAG, "Failed to removeOnPreDrawListener()", e);
              }
              int width = imageView.getMeasuredWidth();
              // Keeps the drawable's aspect ratio at the view's width. For example, width 1080
              // with a 200x100 drawable gives 1080 / 200 * 100 = 540.
              int height = (int) ((double) width / (double) drawable.getIntrinsicWidth()
                                  * (double) drawable.getIntrinsicHeight());
              int heightLimit = imageView.getContext().getResources().getDisplayMetrics().heightPixels;
              // Caps the height at the screen height in pixels, and CENTER_CROP then fills the
              // shorter box by cropping instead of stretching.
              if (height >= heightLimit) {
                height = heightLimit;
              }
              imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
              imageView.setImageDrawable(drawable);
              // Returning true lets the current draw pass go ahead.
              return true;
            }
          });
    } catch (IllegalStateException e) {
      Logger.lib.e(TAG, "Failed to addOnPreDrawListener()", e);
    }
  }

  @BindingAdapter("background")
  public static void setBackground(View view, String backgroundColor) {
    if (backgroundColor == null) {
      return;
    }
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
    view.setBackgroundColor(Color.parseColor(backgroundColor));
  }

  @SuppressWarnings("deprecation")
  @BindingAdapter("button")
  public static void setupButton(android.widget.Button button, Button buttonObj) {
    // Only buttons whose type is "StringButton" are styled, and other types leave the Android
    // button as laid out.
    if (buttonObj == null || !"StringButton".equals(buttonObj.type())) {
      return;
    }
    DecoratedString label = buttonObj.label();
    if (label != null) {
      button.setText(label.string());
      button.setTextColor(Color.parseColor(colorString(label.colorWithAlpha())));
    }

    // A button without a backgroundColor falls back to #ff212121.
    String backgroundColor = buttonObj.backgroundColor() != null
        ? buttonObj.backgroundColor() : "#ff212121";
    GradientDrawable bgDrawable = new GradientDrawable();
    bgDrawable.mutate();
    bgDrawable.setCornerRadius(
        ViewUtil.dpToPx(button.getContext(), STRING_BUTTON_RADIUS_DP));
    bgDrawable.setColor(Color.parseColor(backgroundColor));
    // setBackground exists from Jelly Bean onward, so older devices use the deprecated
    // setBackgroundDrawable, which is why the warning is suppressed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      button.setBackground(bgDrawable);
    } else {
      button.setBackgroundDrawable(bgDrawable);
    }
  }

  private static String colorString(ColorWithAlpha colorWithAlpha) {
    // Scales the alpha percentage to 0..255 with integer division and prints it as two hex digits,
    // so 50 gives 127, or "7f". The first character of color is dropped and the rest is appended,
    // so 50 and "#ff0000" make "#7fff0000", the #AARRGGBB form that parseColor reads.
    String alpha = String.format("%02x", colorWithAlpha.alpha() * 255 / 100);
    String rgb = colorWithAlpha.color().substring(1);
    return "#" + alpha + rgb;
  }
}
