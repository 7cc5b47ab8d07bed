/*
 * Builds the single banner entry for an article widget from a list of content items. It keeps at
 * most mNbItems items and wraps each GBArticle in a GBWidgetArticle whose click opens article
 * details. Those entries are nested in one GBWidgetBannerItem stored in mWidgetItems. The header
 * setting decides whether the banner is marked first and gets a top margin. notifyDataRefreshed
 * runs only after mWidgetItems has been rebuilt.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import kotlin.math.min

class WidgetLoaderArticleImmersiveCardBanner(
    context: Context,
    widgetId: String,
    listener: WidgetLoader.WidgetLoaderListener
) : WidgetLoaderContent(context, widgetId, listener) {

    @Suppress("SpellCheckingInspection")
    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>) {
        // At most mNbItems items are kept: for example, 8 items with mNbItems 5 keeps indices 0 to
        // 4. The copy on the next line detaches them from itemsList, so later changes to itemsList
        // do not reach the click listeners.
        val items = itemsList.subList(0, min(itemsList.size, mNbItems))
        val itemsCopy = items.toMutableList()
        // Previous entries are dropped, so each call rebuilds the widget from scratch.
        mWidgetItems.clear()

        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)

        val widgetItems = ArrayList<GBWidgetItem>()
        for (index in itemsCopy.indices) {
            // Non-article items are skipped but still count in index. The first/last flags and the
            // detail index therefore refer to positions in itemsCopy, not to positions among
            // articles.
            if (itemsCopy[index] is GBArticle) {
                val itemArticle = itemsCopy[index] as GBArticle

                // The click hands the whole copied list and this item's index to the detail
                // intent, so the detail screen receives every capped item, not only the clicked
                // one.
                val gbArticle = GBWidgetArticle.Builder(mWidgetId, 107)
                    .setArticle(itemArticle)
                    .setId(itemArticle.id)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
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
            }
        }

        // No banner is added when there are no articles, but listeners are still notified so the
        // widget refreshes to empty.
        if (!widgetItems.isEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
                .setWidgetItemsList(widgetItems)
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyPaddingTop(true)
                .setShouldApplyPaddingBottom(true)
                .setIsFirstItem(!headerEnabled)
                .setIsLastItem(true)
                .build())
        }
        notifyDataRefreshed()
    }

    /**
     * The header drawn above this banner never shows a top border.
     */
    override fun applyTopBorderToHeader(): Boolean {
        return false // No top border for immersive card header
    }

    override fun getHeaderType(): Int {
        return 98
    }

}
