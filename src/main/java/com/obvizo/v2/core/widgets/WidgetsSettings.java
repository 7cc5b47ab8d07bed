/*
 * Reads single keys of a widget's settings on each call, with no caching; when absent,
 * headerenabled defaults to false and nbitems to 10.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.data.Settings;

/**
 * A widget's settings: gbsettings.widgets.&lt;widgetId&gt;.
 */
public final class WidgetsSettings {

    private WidgetsSettings() {
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        return Settings.get("widgets", widgetId).optBoolean("headerenabled");
    }

    /**
     * The section whose items the widget shows.
     */
    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        return Settings.get("widgets", widgetId).optString("sectionid");
    }

    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        // WidgetLoaderContent reads this once, in its constructor, so a later settings change does
        // not alter a loader already made.
        return Settings.get("widgets", widgetId).optInt("nbitems", 10);
    }

    public static String getGbsettingsWidgetsTitle(String widgetId) {
        return Settings.get("widgets", widgetId).optString("title");
    }

    public static String getGbsettingsWidgetsTemplate(String widgetId) {
        return Settings.get("widgets", widgetId).optString("template");
    }
}
