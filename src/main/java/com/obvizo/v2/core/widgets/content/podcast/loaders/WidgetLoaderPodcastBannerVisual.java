/*
 * Builds at most one non-swiping banner of podcast cells, with a height derived from the screen
 * width. The base loader processes the data first; mWidgetItems is then cleared and refilled from
 * the first mNbItems entries. Only GBSound entries become GBWidgetPodcast cells, each carrying the
 * widget playlist, border flags by list position, and a click that opens the sound detail screen.
 * hasLimitedWidgetItems reports true for this loader.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Widget loader responsible to create a banner-caroussel displaying podcast cells
 */
public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderPodcastBase {

    public WidgetLoaderPodcastBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> requestData) {
        // The base pass runs before the clear below, so only the banner built here ends up in
        // mWidgetItems.
        super.createGBWidgetItemsFromDataList(requestData);

        // Truncation to mNbItems happens before filtering, so non-sound entries count toward the
        // limit. The copy is captured by the click listeners.
        final ArrayList<GBItem> items = new ArrayList<>(requestData.subList(0, Math.min(requestData.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        final boolean shouldDisplayTitleBanner = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> itemsBanner = new ArrayList<>();

        for (int i = 0 ; i < items.size() ; i++) {
            if (!(items.get(i) instanceof GBSound))
                continue;

            final GBSound item = (GBSound) items.get(i);
            final int pos = i;

            // Every cell receives the same playlist from getWidgetPlaylist.
            GBWidgetItem widgetPodcast = new GBWidgetPodcast.Builder(mWidgetId, 45)
                    .setGBSound(item)
                    .setPlaylist(getWidgetPlaylist())
                    .setId(item.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(i == 0)
                    .setShowBorderBottom(i == items.size() - 1)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                           // The service and section id are read at click time. A non-numeric
                           // parent section id yields -1.
                           final SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                            final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

                            final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, pos, mContext, serviceType, sectionId, mWidgetId);

                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build();

            itemsBanner.add(widgetPodcast);
        }

        // Height is 90% of the screen width plus 10 dp in pixels, truncated to an int. For
        // example, a 1080 px width gives 972 px plus the converted 10 dp.
        final int bannerHeight = (int) (UiUtils.getScreenDimensions(mContext).x * 0.9 + UiUtils.convertDpToPixel(10.0F));

        if (!itemsBanner.isEmpty()) {
            GBWidgetItem widgetBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(itemsBanner)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(bannerHeight)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!shouldDisplayTitleBanner)
                    .setShoulApplyMarginBottom(true)
                    .build();

            mWidgetItems.add(widgetBanner);
        }

        // Listeners are notified even when no banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public boolean hasLimitedWidgetItems() {
        // Reports that this loader works with a limited item count, matching the mNbItems
        // truncation above.
        return true;
    }
}
