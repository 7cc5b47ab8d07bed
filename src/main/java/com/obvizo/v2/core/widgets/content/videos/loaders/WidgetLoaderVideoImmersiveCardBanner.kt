/*
 * Turns a loaded list of content items into at most one banner widget that holds a card for each
 * video. createGBWidgetItemsFromDataList cuts the list to mNbItems entries and wraps each GBVideo
 * in a card item. Each card's click opens the video detail screen for that card's position. The
 * cards go into a single banner item that replaces whatever mWidgetItems held before. Listeners
 * are notified after each rebuild, even when no card was made.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo
import kotlin.math.min

class WidgetLoaderVideoImmersiveCardBanner(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener) {
    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun getHeaderType(): Int {
        return 98

    }

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        // A new ArrayList keeps the first mNbItems entries, for example indices 0..4 of 12 items
        // when mNbItems is 5. The click listeners capture this copy, so later changes to itemsList
        // do not shift what they open.
        val itemsCopy = ArrayList(itemsList.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()
        // When a header is shown, the banner is not marked as the first item and gets no top
        // margin.
        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        val items = ArrayList<GBWidgetItem>()

        // First and last flags use positions in itemsCopy, so if the first or last entry is not a
        // GBVideo, no card gets that flag.
        for (i in 0 until itemsCopy.size) {
            if (itemsCopy[i] is GBVideo) {

                // The click passes the whole itemsCopy and index i, so the detail screen indexes
                // the list with its non-video entries still in place.
                val widgetItem = GBWidgetVideo.Builder(mWidgetId, 109)
                        .setVideo(itemsCopy[i] as GBVideo)
                        .setId((itemsCopy[i] as GBVideo).id)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == itemsCopy.size - 1)
                        .setParentWidgetSectionId(mParentSectionWidgetId)
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == itemsCopy.size - 1)
                        .setClickListener { _ ->
                            startActivityWithAnim(NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsCopy, i, mContext),
                                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                        }
                        .build()

                items.add(widgetItem)
            }
        }
        // The banner is built even with no cards, but it is only used when at least one card
        // exists.
        val widget = GBWidgetBannerItem.Builder(mWidgetId, 106)
                .setWidgetItemsList(items)
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!hasHeader)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(!hasHeader)
                .setIsLastItem(true)
                .build()
        // With no GBVideo entries, mWidgetItems stays empty after the clear above.
        if (!items.isEmpty()) {
            mWidgetItems.add(widget)
        }

        notifyDataRefreshed()
    }
}
