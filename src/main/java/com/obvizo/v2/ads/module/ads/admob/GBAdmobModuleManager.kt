/*
 * Singleton AdMob module manager; getInstance returns the object itself for Java-style callers.
 */
package com.obvizo.v2.ads.module.ads.admob

import com.obvizo.v2.ads.module.ads.admob.interfaces.IAdmobModuleInterface
import com.obvizo.v2.modules.AbsModuleManager

object GBAdmobModuleManager : AbsModuleManager<IAdmobModuleInterface>("com.obvizo.v2.gbadmobmodule.GBAdmobModuleBridge") {
    fun getInstance() = this
}
