/*
 * Builds at most one full-screen, swipeable banner of podcast cells from the first mNbItems
 * entries of the content list. Only GBSound entries become GBWidgetPodcast cells, and each cell's
 * click opens the sound detail screen at its index in the truncated list. The cells are wrapped in
 * one banner item with a pager indicator and pager swipe effect, and the banner is sized by the
 * full-screen height helper. Each call rebuilds mWidgetItems and ends by notifying listeners, even
 * when no banner was made.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Widget loader responsible to create a banner-caroussel displaying podcast polaroid cells
 */
public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPodcastBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> requestData) {
        // Truncation happens before filtering, so non-sound entries use up the limit. For example,
        // with mNbItems 5 and one article among the first five entries, four cells are built. The
        // copy is what click listeners hand to the detail screen.
        final ArrayList<GBItem> items = new ArrayList<>(requestData.subList(0, Math.min(requestData.size(), mNbItems)));
        // Clearing first makes each load replace, not append to, the previous banner.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        // When the header is shown, the banner's top margin is dropped.
        final boolean shouldDisplayTitleBanner = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> itemsBanner = new ArrayList<>();

        for (int i = 0 ; i < items.size() ; i++) {
            if (!(items.get(i) instanceof GBSound))
                continue;

            final GBSound item = (GBSound) items.get(i);
            // pos counts skipped entries too, so it stays a valid index into items for the detail
            // intent.
            final int pos = i;

            GBWidgetItem widgetPodcast = new GBWidgetPodcast.Builder(mWidgetId, 44)
                    .setGBSound(item)
                    .setId(item.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                           // The service and section id are resolved when the click happens. A
                           // non-numeric parent section id yields -1.
                           final SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                            final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

                            final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, pos, mContext, serviceType, sectionId, mWidgetId);

                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build();

            itemsBanner.add(widgetPodcast);
        }

        // An empty result adds no banner, but listeners are still notified below.
        if (!itemsBanner.isEmpty()) {
            GBWidgetItem widgetBanner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(itemsBanner)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!shouldDisplayTitleBanner)
                    .setShoulApplyMarginBottom(true)
                    .build();

            mWidgetItems.add(widgetBanner);
        }

        notifyDataRefreshed();
    }


    @Override
    protected boolean applyTopBorderToHeader() {
        // No top border is drawn on this widget's header.
        return false;
    }
}
