package com.obvizo.v2.ads.core

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.AdType

/** The ad providers of gbsettings.ads.strategy, in order of preference. */
object AdsStrategy {
    fun getInstance() = this

    fun getStrategyAdItems(): List<AdItem> {
        // No strategy array means no providers.
        val strategy = Settings.get("ads").optJSONArray("strategy") ?: return emptyList()
        return (0 until strategy.length()).map {
            val item = strategy.optJSONObject(it)
            when (val type = AdType.from(item?.optString("type"))) {
                // Only Admob entries carry an extra setting, their native id. Other entries keep
                // just their type.
                AdType.ADMOB -> AdmobAdItem(item.optString("nativeid"))
                else -> AdItem(type)
            }
        }
    }

    /** The first strategy item whose AdType name is [identifier]. */
    fun getAditemByIdentifier(identifier: String): AdItem? =
        getStrategyAdItems().firstOrNull { it.getType().toString() == identifier }
}
