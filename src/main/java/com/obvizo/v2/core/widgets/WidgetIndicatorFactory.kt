/*
 * Picks the indicator class for a widget item from its numeric type, with several types sharing
 * one class. A type that is not listed yields null, which callers must handle.
 */
package com.obvizo.v2.core.widgets

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator
import com.obvizo.v2.core.widgets.indicators.GBWidgetBannerIndicator
import com.obvizo.v2.core.widgets.indicators.GBWidgetCardIndicator
import com.obvizo.v2.core.widgets.indicators.GBWidgetHeaderIndicator

/**
 * The indicator showing a widget item, by its type; null for an unknown type.
 */
object WidgetIndicatorFactory {

    @JvmStatic
    fun create(item: GBWidgetItem): GBRecyclerViewIndicator<*, *, *>? = when (item.type) {
        43, 44, 45 -> GBWidgetPodcastBannerVisualIndicator(item)
        41 -> GBWidgetPodcastListClassicIndicator(item)
        42 -> GBWidgetPodcastListUneIndicator(item)
        105, 107, 109, 110 -> GBWidgetCardIndicator(item)
        20, 106 -> GBWidgetBannerIndicator(item)
        // 97 is the header type WidgetLoaderContent gives by default, so its headers are shown by
        // GBWidgetHeaderIndicator.
        97, 98 -> GBWidgetHeaderIndicator(item)
        // Only type 60 reaches the photo indicator, whose refreshCell reads the item as a
        // GBWidgetPhoto.
        60 -> GBWidgetPhotoBannerVisualIndicator(item)
        else -> null
    }
}
