/*
 * Turns a section's items into a single paged banner of photos. The first mNbItems items are kept,
 * and each photo among them becomes a type-60 photo item. Those photo items are wrapped in one
 * type-20 banner item with page dots and a pager swipe effect, and listeners are then notified.
 * Clicking a photo opens the detail screen over the trimmed item list, at that photo's position.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Template photo_banner_visual: the section's first mNbItems photos in a paged banner.
 */
public class WidgetLoaderPhotoBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotoBannerVisual(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> requestData) {
        // Keeps at most mNbItems entries, so 10 items with mNbItems 5 leave 5. The copy is a
        // separate list, so the click lambdas do not hold a view into requestData.
        final List<GBItem> items = new ArrayList<>(requestData.subList(0, Math.min(requestData.size(), mNbItems)));
        mWidgetItems.clear();
        List<GBWidgetItem> photos = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Non-photo items are skipped, but i still counts them. The first and last flags and
            // the click index therefore refer to positions in items, so if items[0] is not a
            // photo, no photo is marked first.
            if (!(items.get(i) instanceof GBPhoto)) continue;
            // The lambda needs an effectively final copy of i.
            final int index = i;
            photos.add(new GBWidgetPhoto.Builder(mWidgetId, 60)
                    .setPhoto((GBPhoto) items.get(i))
                    .setId(items.get(i).getId())
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == items.size() - 1)
                    .setClickListener(v -> startActivityWithAnim(NavigationAndDetailsFactory.createDetailIntent(mParentSectionWidgetId, items, index, mContext),
                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation))
                    .build());
        }
        // With no photos, no banner is added, and listeners are still notified with an empty
        // mWidgetItems.
        if (!photos.isEmpty()) {
            // When a header sits above the banner, the banner is neither first nor given a top
            // margin.
            boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(photos)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setIsFirstItem(!headerEnabled)
                    .setIsLastItem(true)
                    .build());
        }
        notifyDataRefreshed();
    }
}
