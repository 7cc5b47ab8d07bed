/*
 * Builds the same single banner of video cards as the immersive banner loader, and also fixes the
 * banner's height ahead of time. While the cards are built, each one is filled into one reused,
 * detached cell and measured at that cell's width. The tallest result, plus the widget padding,
 * becomes the banner height. Cards are measured one after another through this shared cell, so
 * each fill overwrites the previous card's content. Listeners are notified after each rebuild,
 * even when no card was made.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders

import android.content.Context
import android.view.View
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
import com.obvizo.v2.core.widgets.content.videos.fillers.WVideoVisualCardsFiller
import com.obvizo.v2.core.widgets.content.videos.views.WVideoVisualCardsCell
import kotlin.math.min

class WidgetLoaderVideoVisualCards(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderContent(context, widgetId, listener){

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun getHeaderType(): Int {
        return 98
    }


    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        val itemsCopy = ArrayList(itemsList.subList(0, min(itemsList.size, mNbItems)))
        mWidgetItems.clear()

        val hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        // One cell and one filler are created for each call and reused to measure every card. This
        // avoids inflating a cell for each video.
        val videoCell = WVideoVisualCardsCell(mContext)
        val videoFiller = WVideoVisualCardsFiller(videoCell)
        // Stays 0 if no card is measured, for example when the list has no videos or every fill
        // returns null.
        var maxHeight = 0
        // Computed once for this section and widget. Its padding is added to each measured height.
        val widgetUIParameter = WVideoVisualCardsCell.WVideoVisualCardsCellUIParameters().generateWidgetParameters(mParentSectionWidgetId, mWidgetId)

        val items = ArrayList<GBWidgetItem>()

        // First and last flags use positions in itemsCopy, so an entry that is not a GBVideo at
        // either end leaves that flag unset.
        for (i in 0 until itemsCopy.size) {
            if (itemsCopy[i] is GBVideo) {

                val widgetItem = GBWidgetVideo.Builder(mWidgetId, 110)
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

                // The banner is as tall as its tallest card, widget padding included
                val calcCell = videoFiller.fillCellWithInfo(widgetItem, widgetUIParameter, i == 0)
                // A card whose fill returns null is still shown, but it does not count toward the
                // banner height.
                if (calcCell != null) {
                    // The width is exact at cellWidth and the height is UNSPECIFIED, so
                    // measuredHeight is the content's natural height at that width. For example,
                    // 300 plus padding of 16 top and 16 bottom gives 332.
                    calcCell.measure(View.MeasureSpec.makeMeasureSpec(calcCell.cellWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val height = calcCell.measuredHeight+widgetUIParameter.widgetPadding.paddingTop+widgetUIParameter.widgetPadding.paddingBottom

                    // Keeps the largest height seen. For example, cards of 332, 360 and 340 leave
                    // maxHeight at 360.
                    if(maxHeight < height){
                        maxHeight = height
                    }
                }
            }
        }

        // The banner height comes from the measured maximum, or 0 if nothing was measured.
        val widget = GBWidgetBannerItem.Builder(mWidgetId, 106)
                .setWidgetHeight(maxHeight)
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

        // With no GBVideo entries, the banner is dropped and mWidgetItems stays empty.
        if (!items.isEmpty()) {
            mWidgetItems.add(widget)
        }
        // Notifies listeners only after mWidgetItems holds its final contents.
        notifyDataRefreshed()
    }
}
