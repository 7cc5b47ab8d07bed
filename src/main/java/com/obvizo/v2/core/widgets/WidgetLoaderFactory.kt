/*
 * Chooses a widget's loader class from the template string in its settings. Each template has its
 * own class, except the two podcast list templates, which share WidgetLoaderPodcastBase.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleVisualCards
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotoBannerVisual
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBase
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoVisualCards

/**
 * The loader of a widget, by its template; null for an unknown template.
 */
object WidgetLoaderFactory {

    @JvmStatic
    fun create(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? =
        when (WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)) {
            "article_immersive_card_banner" -> WidgetLoaderArticleImmersiveCardBanner(context, widgetId, listener)
            "article_visual_cards" -> WidgetLoaderArticleVisualCards(context, widgetId, listener)
            "video_immersive_card_banner" -> WidgetLoaderVideoImmersiveCardBanner(context, widgetId, listener)
            "video_visual_cards" -> WidgetLoaderVideoVisualCards(context, widgetId, listener)
            "podcast_banner_minimal" -> WidgetLoaderPodcastBannerMinimal(context, widgetId, listener)
            "podcast_banner_polaroid" -> WidgetLoaderPodcastBannerPolaroid(context, widgetId, listener)
            "podcast_banner_visual" -> WidgetLoaderPodcastBannerVisual(context, widgetId, listener)
            "podcast_list_classic", "podcast_list_une" -> WidgetLoaderPodcastBase(context, widgetId, listener)
            "photo_banner_visual" -> WidgetLoaderPhotoBannerVisual(context, widgetId, listener)
            else -> null
        }
}
