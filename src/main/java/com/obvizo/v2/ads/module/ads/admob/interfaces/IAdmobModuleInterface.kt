/*
 * The AdMob module's contract: createAdAdmod takes a strategy item and a listener, and
 * admodHandler exposes the handler it made.
 */
package com.obvizo.v2.ads.module.ads.admob.interfaces

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

interface IAdmobModuleInterface {
    /** The handler made by the last [createAdAdmod]. */
    val admodHandler: AbstractAdHandler?

    fun createAdAdmod(item: AdmobAdItem, listener: AdsHandlerListener)
}
