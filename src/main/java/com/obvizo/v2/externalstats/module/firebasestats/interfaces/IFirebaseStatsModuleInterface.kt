/*
 * Contract of the Firebase stats bridge, which exposes only a commerce-event tracker.
 */
package com.obvizo.v2.externalstats.module.firebasestats.interfaces

import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFirebaseStatsModuleInterface {
    val firebaseCommerceStatsManager: ICommerceStatsInterface
}
