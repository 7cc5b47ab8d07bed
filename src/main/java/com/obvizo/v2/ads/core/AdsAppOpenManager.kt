/*
 * Reads the displayhomeads flag of the ads settings, false when the key is absent.
 */
package com.obvizo.v2.ads.core

import com.obvizo.v2.data.Settings

object AdsAppOpenManager {
    fun shouldDisplayHomeAds() = Settings.get("ads").optBoolean("displayhomeads")
}
