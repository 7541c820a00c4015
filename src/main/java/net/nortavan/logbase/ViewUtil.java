package net.nortavan.logbase;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {
    /**
     * Converts dp to pixels with the display's density.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
