/*
 * Makes one podcast item per sound found among the first mNbItems section items. All of them share
 * one playlist list, which holds those sounds in order. The template picks item type 42 for
 * podcast_list_une and 41 otherwise. A click opens the sound detail screen over the whole trimmed
 * list. getWidgetPlaylist returns the playlist built by the latest load.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The podcast lists: one cell per sound (templates podcast_list_classic and podcast_list_une),
 * each playing the widget's playlist.
 */
public class WidgetLoaderPodcastBase extends WidgetLoaderContent {

    /**
     * Holds only the sounds, in item order. It is swapped for a new list on each load rather than
     * cleared.
     */
    private List<GBSound> mPlaylist = new ArrayList<>();

    public WidgetLoaderPodcastBase(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> requestData) {
        // Trims to mNbItems; for example, 8 items with mNbItems 5 keep 5.
        final ArrayList<GBItem> items = new ArrayList<>(requestData.subList(0, Math.min(requestData.size(), mNbItems)));
        mWidgetItems.clear();
        // A new list each time: the player may still hold the previous one.
        mPlaylist = new ArrayList<>();
        for (GBItem item : items) if (item instanceof GBSound) mPlaylist.add((GBSound) item);
        // For example, template "podcast_list_une" gives type 42, while any other value, or none,
        // gives 41.
        final int type = "podcast_list_une".equals(WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId)) ? 42 : 41;
        for (GBSound sound : mPlaylist) {
            // The position is taken in items rather than in the playlist, because the detail
            // screen receives items. indexOf matches by equals, so equal entries map to the first
            // of them.
            final int pos = items.indexOf(sound);
            // Flags are set by identity against the playlist ends. With sounds A, B and C, A is
            // first, C is last, and B is neither; a single sound is both.
            final boolean first = sound == mPlaylist.get(0);
            final boolean last = sound == mPlaylist.get(mPlaylist.size() - 1);
            mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, type)
                    .setGBSound(sound)
                    .setPlaylist(mPlaylist)
                    .setId(sound.getId())
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(first)
                    .setIsLastItem(last)
                    .setShowBorderTop(first)
                    .setShowBorderBottom(last)
                    .setClickListener(v -> openDetail(items, pos))
                    .build());
        }
        notifyDataRefreshed();
    }

    private void openDetail(ArrayList<GBItem> items, int pos) {
        // A numeric id is parsed, so "12" gives 12, and anything else gives -1.
        final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
        final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, pos, mContext,
                Settings.getGbsettingsSectionsService(mParentSectionWidgetId), sectionId, mWidgetId);
        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    protected List<GBSound> getWidgetPlaylist() {
        return mPlaylist;
    }

    @Override
    public boolean hasLimitedWidgetItems() {
        return true;
    }
}
