/*
 * An AdMob strategy item carrying its native id, which may be null.
 */
package com.obvizo.v2.ads.core.providers.admob

import com.obvizo.v2.ads.core.AdItem
import com.obvizo.v2.data.SettingsConstants.AdType

class AdmobAdItem(private val nativeId: String?) : AdItem(AdType.ADMOB) {
    fun getNativeId() = nativeId
}
