package com.obvizo.v2.ads.core

import com.obvizo.v2.data.SettingsConstants.AdType

/** One ad provider of the strategy. */
open class AdItem(private val type: AdType) {
    /**
     * The provider kind; subclasses add that provider's own settings.
     */
    fun getType() = type
}
