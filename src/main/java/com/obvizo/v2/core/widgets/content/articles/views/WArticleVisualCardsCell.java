/*
 * Specializes the visual card cell for articles. Its parameters class fills itself from the
 * widget's style through the protected fill and returns itself, ready for the cell's bind.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;

import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams;
import com.obvizo.v2.core.widgets.common.views.WVisualCardsCell;

public class WArticleVisualCardsCell extends WVisualCardsCell {

    public WArticleVisualCardsCell(Context context) {
        super(context);
    }

    public static class WArticleVisualCardsCellUIParameters extends GrenadineWidgetUIParams {

        public GrenadineWidgetUIParams generateWidgetParameters(String parentSectionWidgetId, String widgetId) {
            fill(widgetId);
            return this;
        }
    }
}
