/*
 * Singleton manager for the Facebook stats module; the module counts as activated only when the
 * bridge class named below can be instantiated.
 */
package com.obvizo.v2.externalstats.module.facebookstats

import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.AbsModuleManager

object FacebookStatsModuleManager :
    AbsModuleManager<IFacebookStatsModuleInterface>("com.obvizo.v2.gbfacebookstatsmodule.FacebookStatsModuleBridge")
