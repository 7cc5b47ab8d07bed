/*
 * Builds intents for DetailActivity that carry the list's section or widget id, a copy of the
 * items and the index of the item to show. Article and video intents are the same plain detail
 * intent. A sound intent adds the service, the numeric section and the widget id.
 */
package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.activities.DetailActivity;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Intents opening an item's detail among the items of its list.
 */
public final class NavigationAndDetailsFactory {

    /**
     * Keys under which these intents carry their values.
     */
    public static final String EXTRA_SECTION_ID = "sectionId";
    /** An ArrayList of GBItem. */
    public static final String EXTRA_ITEMS = "items";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_SERVICE = "service";
    public static final String EXTRA_SECTION_NUMBER = "sectionNumber";
    public static final String EXTRA_WIDGET_ID = "widgetId";

    private NavigationAndDetailsFactory() {
    }

    /**
     * The items are copied into a new ArrayList, which selects the Serializable putExtra overload
     * whatever List type the caller passes. The index refers to a position in that list.
     */
    public static Intent createDetailIntent(String parentSectionWidgetId, List<GBItem> items, int index, Context context) {
        return new Intent(context, DetailActivity.class)
                .putExtra(EXTRA_SECTION_ID, parentSectionWidgetId)
                .putExtra(EXTRA_ITEMS, new ArrayList<GBItem>(items))
                .putExtra(EXTRA_INDEX, index);
    }

    /**
     * The same intent as the plain detail intent, with the same extras.
     */
    public static Intent createArticleDetailIntent(String parentSectionWidgetId, List<GBItem> items, int index, Context context) {
        return createDetailIntent(parentSectionWidgetId, items, index, context);
    }

    /**
     * The same intent as the plain detail intent, with the same extras.
     */
    public static Intent createVideoDetailIntent(String parentSectionWidgetId, List<GBItem> items, int index, Context context) {
        return createDetailIntent(parentSectionWidgetId, items, index, context);
    }

    /**
     * @param sectionId the section as a number, -1 when it is not one
     */
    public static Intent createSoundDetailIntent(String parentSectionWidgetId, List<GBItem> items, int index, Context context,
                                                 SettingsConstants.Service service, int sectionId, String widgetId) {
        // The extras are added on top of the plain detail intent; widgetId may be null, as it is
        // for links.
        return createDetailIntent(parentSectionWidgetId, items, index, context)
                .putExtra(EXTRA_SERVICE, service)
                .putExtra(EXTRA_SECTION_NUMBER, sectionId)
                .putExtra(EXTRA_WIDGET_ID, widgetId);
    }
}
