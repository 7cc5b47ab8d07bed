/*
 * A widget item carrying one video. Its Builder writes the video straight into the item under
 * construction.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetVideo extends GBWidgetItem {

    private GBVideo mVideo;

    private GBWidgetVideo(String widgetId, int type) {
        super(widgetId, type);
    }

    public GBVideo getVideo() {
        return mVideo;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetVideo, Builder> {

        public Builder(String widgetId, int type) {
            super(new GBWidgetVideo(widgetId, type));
        }

        public Builder setVideo(GBVideo video) {
            // Returns the builder for chaining.
            mItem.mVideo = video;
            return this;
        }
    }
}
