/*
 * Geoloc module manager with its one instance held in the companion. @JvmStatic lets Java call
 * GBGeolocModuleManager.getInstance() without going through Companion.
 */
package com.obvizo.v2.modules.geoloc

import com.obvizo.v2.modules.AbsModuleManager
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface

class GBGeolocModuleManager private constructor() :
    AbsModuleManager<IGeolocModuleInterface>("com.obvizo.v2.gbgeolocmodule.GBGeolocModuleBridge") {

    companion object {
        private val INSTANCE = GBGeolocModuleManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
