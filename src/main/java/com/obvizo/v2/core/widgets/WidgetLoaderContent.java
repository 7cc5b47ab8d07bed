/*
 * Loads a content section's items for a widget. load fetches them on a new thread, posts them to
 * the main thread and hands them to createGBWidgetItemsFromDataList. getWidgetItems returns
 * mWidgetItems, preceded by a header when there are items and the widget's header is enabled.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget showing the items of a content section, which it requests from the GB API.
 */
public abstract class WidgetLoaderContent extends WidgetLoader {

    private static final String TAG = "WidgetLoaderContent";
    private static final int ITEMS_PER_PAGE = 30;

    protected final String mParentSectionWidgetId;
    protected final int mNbItems;
    protected final List<GBWidgetItem> mWidgetItems = new ArrayList<>();
    protected boolean mHeaderOnlyVerticalMargins;

    protected WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
        mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(widgetId);
    }

    public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

    protected boolean applyTopBorderToHeader() {
        return true;
    }

    public int getHeaderType() {
        return 97;
    }

    /**
     * How many items to request: the widget's number when it shows no more, else a page.
     */
    protected int getItemsNumber() {
        // For a limited widget, nbitems set to 5 gives a request of 5. With hasLimitedWidgetItems
        // left false, 30 is requested whatever nbitems says.
        return hasLimitedWidgetItems() ? mNbItems : ITEMS_PER_PAGE;
    }

    public boolean hasLimitedWidgetItems() {
        return false;
    }

    protected boolean isUnderNavbarEnabled(int position) {
        // Only the first position can start under the navigation bar, and only when the widget's
        // undernavbar setting is true.
        return position == 0 && Settings.get("widgets", mWidgetId).optBoolean("undernavbar");
    }

    @Override
    public void load() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<GBItem> items = GBItem.fetchSectionItems(mParentSectionWidgetId, getItemsNumber());
                // The fetch runs off the main thread and the conversion runs on it, through the
                // main-looper handler.
                main.post(() -> createGBWidgetItemsFromDataList(items));
            } catch (Exception e) {
                // A failure is only logged, so the widget keeps whatever items it had.
                GBLog.e(TAG, "Widget " + mWidgetId + ": items of section " + mParentSectionWidgetId + " not loaded", e);
            }
        }).start();
    }

    @Override
    public List<GBWidgetItem> getWidgetItems() {
        // A new list is made on each call, with a new header item first. For example, three items
        // with the header enabled give four entries, the first being a header of type
        // getHeaderType.
        List<GBWidgetItem> items = new ArrayList<>();
        if (!mWidgetItems.isEmpty() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
            items.add(new GBWidgetHeaderItem(mWidgetId, getHeaderType(), applyTopBorderToHeader(), mHeaderOnlyVerticalMargins));
        items.addAll(mWidgetItems);
        return items;
    }
}
