/*
 * Wraps one photo as a widget list item, built only through its Builder because the constructor is
 * private; getPhoto returns null until setPhoto is called.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetPhoto extends GBWidgetItem {

    private GBPhoto mPhoto;

    private GBWidgetPhoto(String widgetId, int type) {
        super(widgetId, type);
    }

    public GBPhoto getPhoto() {
        return mPhoto;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetPhoto, Builder> {

        public Builder(String widgetId, int type) {
            super(new GBWidgetPhoto(widgetId, type));
        }

        public Builder setPhoto(GBPhoto photo) {
            mItem.mPhoto = photo;
            return this;
        }
    }
}
