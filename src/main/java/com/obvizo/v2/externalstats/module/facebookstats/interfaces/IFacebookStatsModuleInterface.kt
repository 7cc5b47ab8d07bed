/*
 * Contract of the Facebook stats bridge: it hands out a commerce-event tracker and a general stats
 * provider.
 */
package com.obvizo.v2.externalstats.module.facebookstats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFacebookStatsModuleInterface {
    val facebookCommerceStatsManager: ICommerceStatsInterface
    val statsProvider: AbsBaseStatsProvider
}
