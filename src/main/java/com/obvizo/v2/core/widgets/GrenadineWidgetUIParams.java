/*
 * Adds a top and bottom padding to the base widget style, read in dp from the widget's style and
 * converted to pixels.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * Card widgets: their banner also keeps a vertical padding around the cards.
 */
public class GrenadineWidgetUIParams extends WidgetCommonBaseUIParameters {

    public Padding widgetPadding;

    @Override
    protected void fill(String widgetId) {
        // Called first so the base style is filled too; widgetPadding stays null until fill runs.
        super.fill(widgetId);
        JSONObject style = Settings.get("widgets", widgetId, "style");
        // An absent paddingtop or paddingbottom reads as 0 dp, which gives no padding.
        widgetPadding = new Padding(UiUtils.convertDpToPixel(style.optInt("paddingtop")), UiUtils.convertDpToPixel(style.optInt("paddingbottom")));
    }

    public static class Padding {

        private final int mPaddingTop;
        private final int mPaddingBottom;

        public Padding(int paddingTop, int paddingBottom) {
            mPaddingTop = paddingTop;
            mPaddingBottom = paddingBottom;
        }

        public int getPaddingTop() {
            return mPaddingTop;
        }

        public int getPaddingBottom() {
            return mPaddingBottom;
        }
    }
}
