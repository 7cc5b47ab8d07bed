package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.Collections;
import java.util.List;

/** A sound of a podcast widget, with the playlist its play control starts. */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBSound mGbSound;
    private List<GBSound> mPlaylist;

    private GBWidgetPodcast(String widgetId, int type) {
        super(widgetId, type);
    }

    public GBSound getGbSound() {
        return mGbSound;
    }

    /** The widget's playlist; the sound alone when the loader gave none. */
    public List<GBSound> getPlaylist() {
        // The fallback is an immutable one-element list, so callers must not modify the playlist;
        // with no sound set, it holds a single null.
        return mPlaylist != null ? mPlaylist : Collections.singletonList(mGbSound);
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetPodcast, Builder> {

        public Builder(String widgetId, int type) {
            super(new GBWidgetPodcast(widgetId, type));
        }

        public Builder setGBSound(GBSound sound) {
            mItem.mGbSound = sound;
            return this;
        }

        public Builder setPlaylist(List<GBSound> playlist) {
            // The list is kept as given; the podcast loader hands the same instance to every cell
            // of the widget.
            mItem.mPlaylist = playlist;
            return this;
        }
    }
}
