/*
 * A visual card cell for videos, with the base card behavior and parameters filled from the
 * widget's settings.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;

import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams;
import com.obvizo.v2.core.widgets.common.views.WVisualCardsCell;

public class WVideoVisualCardsCell extends WVisualCardsCell {

    public WVideoVisualCardsCell(Context context) {
        super(context);
    }

    public static class WVideoVisualCardsCellUIParameters extends GrenadineWidgetUIParams {

        public WVideoVisualCardsCellUIParameters generateWidgetParameters(String parentSectionWidgetId, String widgetId) {
            // Returns itself so the call can be chained.
            fill(widgetId);
            return this;
        }
    }
}
