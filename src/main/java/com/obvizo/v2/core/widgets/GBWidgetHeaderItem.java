/*
 * Builds the entry placed before a widget's items, marked as first and given the id widgetId +
 * "_HEADER", so "news" becomes "news_HEADER"; getTitle reads the title from settings on every
 * call.
 */
package com.obvizo.v2.core.widgets;

/**
 * The title line above a widget's items.
 */
public class GBWidgetHeaderItem extends GBWidgetItem {

    private final boolean mOnlyVerticalMargins;

    public GBWidgetHeaderItem(String widgetId, int type, boolean showBorderTop, boolean onlyVerticalMargins) {
        super(widgetId, type);
        mId = widgetId + "_HEADER";
        mIsFirstItem = true;
        mShowBorderTop = showBorderTop;
        mOnlyVerticalMargins = onlyVerticalMargins;
    }

    public String getTitle() {
        return WidgetsSettings.getGbsettingsWidgetsTitle(mWidgetId);
    }

    public boolean hasOnlyVerticalMargins() {
        return mOnlyVerticalMargins;
    }
}
