/*
 * Singleton manager for the Firebase stats module; the module counts as activated only when the
 * bridge class named below can be instantiated.
 */
package com.obvizo.v2.externalstats.module.firebasestats

import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.AbsModuleManager

object FirebaseStatsModuleManager :
    AbsModuleManager<IFirebaseStatsModuleInterface>("com.obvizo.v2.gbfirebasestatsmodule.FirebaseStatsModuleBridge")
