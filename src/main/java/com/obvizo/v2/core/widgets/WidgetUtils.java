package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public final class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * The screen's height, less the section's navigation bar when the widget stays below it.
     */
    public static int getHeightForFullScreenWidget(Context context, boolean belowNavbar, String sectionId) {
        // Uses the section's navbarheight in dp, or 56 when absent. The height is 0 when the
        // widget is not below the bar.
        int navbarHeight = belowNavbar ? UiUtils.convertDpToPixel(Settings.get("sections", sectionId).optInt("navbarheight", 56), context) : 0;
        return UiUtils.getScreenDimensions(context).y - navbarHeight;
    }
}
