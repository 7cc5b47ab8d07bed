/*
 * Bridge that returns the same FacebookStatsManager object for both the commerce tracker and the
 * stats provider. That object therefore implements ICommerceStatsInterface and extends
 * AbsBaseStatsProvider.
 */
package com.obvizo.v2.gbfacebookstatsmodule

import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.gbfacebookstatsmodule.core.FacebookStatsManager

/** The Facebook stats module, found by FacebookStatsModuleManager. */
class FacebookStatsModuleBridge : IFacebookStatsModuleInterface {
    override val facebookCommerceStatsManager get() = FacebookStatsManager
    override val statsProvider get() = FacebookStatsManager
}
