package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.indicators.GBWidgetBaseIndicator;

public abstract class GBWidgetPodcastBaseIndicator extends GBWidgetBaseIndicator<View, GBWidgetPodcast> {

    protected GBWidgetPodcastBaseIndicator(GBWidgetItem owner) {
        super(owner);
    }

    protected String getStrText() {
        return getObjectData().getGbSound().getSubtitle();
    }
}
