/*
 * Builds the single banner entry for an article widget whose height is computed up front. It keeps
 * at most mNbItems items and wraps each GBArticle in a GBWidgetArticle that opens article details
 * on click. It fills and measures one reusable WArticleVisualCardsCell per article to find the
 * tallest card. All articles go into one GBWidgetBannerItem sized to that height. The header
 * setting sets the banner's first-item flag and top margin, and notifyDataRefreshed runs after
 * mWidgetItems is rebuilt.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.core.widgets.content.articles.fillers.WArticleVisualCardsFiller
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell
import kotlin.math.min

class WidgetLoaderArticleVisualCards(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {

    @Suppress("SpellCheckingInspection")
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        // Caps the list at mNbItems; for example, 3 items with mNbItems 10 keeps all 3. The copy
        // on the next line detaches them from itemsList before the click listeners capture them.
        val items = itemsList.subList(0, min(itemsList.size, mNbItems))
        val itemsCopy = items.toMutableList()
        mWidgetItems.clear()
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        // One cell and filler are reused for every article, because they are only used here to
        // measure height.
        val visualCardsCell = WArticleVisualCardsCell(mContext)
        val visualCardsCellFiller = WArticleVisualCardsFiller(visualCardsCell)
        // These parameters supply the widget padding added to each measured height, and are cast
        // back to the cell's own parameter type in the loop below.
        val uiParams: GrenadineWidgetUIParams =
            WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters().generateWidgetParameters(mParentSectionWidgetId, mWidgetId)
        val widgetItems = ArrayList<GBWidgetItem>()
        // Banner height is the tallest measured cell plus the widget vertical padding
        var height = 0
        for (index in itemsCopy.indices) {
            // Non-article items are skipped but still advance index, so the flags and the detail
            // index follow positions in itemsCopy.
            if (itemsCopy[index] is GBArticle) {
                val itemArticle = itemsCopy[index] as GBArticle
                // Each entry takes its parent section id from WidgetsSettings, while its click
                // listener passes mParentSectionWidgetId to the detail intent.
                val gbArticle = GBWidgetArticle.Builder(mWidgetId, 105)
                    .setArticle(itemArticle)
                    .setId(itemArticle.id)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setIsFirstItem(index == 0)
                    .setIsLastItem(index == itemsCopy.size - 1)
                    .setClickListener { _ ->
                        startActivityWithAnim(NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, itemsCopy, index, mContext),
                            R.anim.activity_forward_enter_lateral_animation,  R.anim.activity_forward_exit_lateral_animation)
                    }
                    .setShowBorderTop(index == 0)
                    .setShowBorderBottom(index == itemsCopy.size - 1)
                    .build()
                widgetItems.add(gbArticle)

                val cell =
                    visualCardsCellFiller.fillCellWithInfo(gbArticle, uiParams as WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters, index == 0)
                // When the filler returns no cell, that article does not affect the banner height.
                if (cell != null) {
                    // The width is fixed to the cell's own width and the height is left
                    // unspecified, so measuredHeight is the height the content needs at that
                    // width.
                    cell.measure(
                        View.MeasureSpec.makeMeasureSpec((cell.cellWidth), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    // For example, a cell measuring 240 with padding 16 top and 16 bottom gives
                    // 272. widgetPadding must be non-null here, or !! throws.
                    val cellHeight = cell.measuredHeight + uiParams.widgetPadding!!.paddingTop + uiParams.widgetPadding!!.paddingBottom
                    // Keeps the maximum, so cards of 232 and 272 give a banner height of 272. If
                    // nothing is measured, the height stays 0.
                    height = if (height < cellHeight) cellHeight else height
                }
            }
        }

        // With no articles no banner is added, but the refresh still fires so the widget shows
        // empty.
        if (!widgetItems.isEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                .setWidgetItemsList(widgetItems)
                .setWidgetHeight(height)
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(!headerEnabled)
                .setIsLastItem(true)
                .build()
            )
        }
        notifyDataRefreshed()
    }

    /**
     * The header drawn above this banner never shows a top border.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return false // No top border for visual cards header
    }

    override fun getHeaderType(): Int {
        return 98
    }
}
