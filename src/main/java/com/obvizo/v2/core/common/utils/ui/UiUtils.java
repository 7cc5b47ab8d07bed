/*
 * Converts dp to pixels and reads the screen size in pixels.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class UiUtils {

    private UiUtils() {
    }

    public static int convertDpToPixel(float dp) {
        // Uses the system resources' density and rounds: at density 1.5, 10dp gives 15; at density
        // 0.75, 2dp gives 1.5, which rounds to 2.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, from the context's display metrics.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
