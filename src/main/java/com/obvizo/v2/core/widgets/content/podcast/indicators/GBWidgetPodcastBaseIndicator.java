/*
 * Base of the podcast indicators. It supplies the sound's subtitle and ties a cell to the shared
 * player state. The observer a cell is following is kept in its tag, so each binding of a reused
 * cell replaces the previous observer instead of adding another.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.indicators.GBWidgetBaseIndicator;

public abstract class GBWidgetPodcastBaseIndicator extends GBWidgetBaseIndicator<View, GBWidgetPodcast> {

    protected GBWidgetPodcastBaseIndicator(GBWidgetItem owner) {
        super(owner);
    }

    /**
     * Reads the subtitle from the item's sound, so the item must carry a sound.
     */
    protected String getStrText() {
        return getObjectData().getGbSound().getSubtitle();
    }

    /**
     * Follows the player state in the cell, bound to its Context's lifecycle, in place of the
     * observer of the cell's earlier binding.
     */
    @SuppressWarnings("unchecked")
    protected void observePlayerState(View cell, Observer<PlayerState> observer) {
        // The tag holds the observer from the cell's previous binding. Removing it keeps a
        // recycled cell from reacting twice to each state change.
        if(cell.getTag() != null)
            GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().removeObserver((Observer<PlayerState>) cell.getTag());
        cell.setTag(observer);
        // The cast requires the cell's Context to be a LifecycleOwner, such as an activity; any
        // other Context throws ClassCastException.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe((LifecycleOwner) cell.getContext(), observer);
    }
}
