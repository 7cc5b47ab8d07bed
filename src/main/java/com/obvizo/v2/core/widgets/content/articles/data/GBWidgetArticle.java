/*
 * Wraps one article as a widget list item. The constructor is private, so items come only from its
 * Builder, and getArticle returns null until setArticle is called.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetArticle extends GBWidgetItem {

    private GBArticle mArticle;

    private GBWidgetArticle(String widgetId, int type) {
        super(widgetId, type);
    }

    public GBArticle getArticle() {
        return mArticle;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetArticle, Builder> {

        public Builder(String widgetId, int type) {
            super(new GBWidgetArticle(widgetId, type));
        }

        public Builder setArticle(GBArticle article) {
            mItem.mArticle = article;
            return this;
        }
    }
}
