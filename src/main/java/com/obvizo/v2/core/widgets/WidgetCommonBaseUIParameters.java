/*
 * Fills a widget cell's look from the widget's style settings: fonts, visibility flags, colors,
 * and sizes converted from dp to pixels. fill is protected, so parameters are made by subclasses
 * or anonymous subclasses that call it. Cells such as WVisualCardsCell then read the public
 * fields.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The look of a widget's cells, from gbsettings.widgets.&lt;id&gt;.style.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

    /**
     * Decoded once: the parameters are made again at each bind of a cell.
     */
    private static Bitmap sDefaultBitmap;

    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;
    public String mWidgetId;
    public int mWidgetBackgroundColor;
    public int mHeaderBackgroundColor;
    public int mCornerRadius;

    protected void fill(String widgetId) {
        JSONObject style = Settings.get("widgets", widgetId, "style");
        mWidgetId = widgetId;
        mTitleFont = new GBSettingsFont(Settings.get("widgets", widgetId, "style", "titlefont"));
        mSubtitleFont = new GBSettingsFont(Settings.get("widgets", widgetId, "style", "subtitlefont"));
        // Both flags default to true when absent. The colors below default to transparent, and the
        // margin and radius default to 0.
        mShowInfos = style.optBoolean("showinfos", true);
        mShowThumb = style.optBoolean("showthumb", true);
        mCellBackgroundColor = Settings.optColor(style, "cellbackgroundcolor", Color.TRANSPARENT);
        mWidgetBackgroundColor = Settings.optColor(style, "widgetbackgroundcolor", Color.TRANSPARENT);
        mHeaderBackgroundColor = Settings.optColor(style, "headerbackgroundcolor", Color.TRANSPARENT);
        mHorizontalMargin = UiUtils.convertDpToPixel(style.optInt("horizontalmargin"));
        mCornerRadius = UiUtils.convertDpToPixel(style.optInt("cornerradius"));
        // The icon is decoded on the first fill only, and the same bitmap is shared by all later
        // parameters.
        if (sDefaultBitmap == null) sDefaultBitmap = BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.icon);
        mDefaultBitmap = sDefaultBitmap;
    }
}
