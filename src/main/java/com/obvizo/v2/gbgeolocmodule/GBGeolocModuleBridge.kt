/*
 * Geoloc bridge whose one action shows a short toast with the localized location-permission text.
 * It uses the application context, so no activity is needed.
 */
package com.obvizo.v2.gbgeolocmodule

import android.widget.Toast
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface

/** The geoloc module's bridge, found by name by GBGeolocModuleManager. */
class GBGeolocModuleBridge : IGeolocModuleInterface {

    override fun showToastForLocationPermission() =
        Toast.makeText(GBApplication.getAppContext(), Languages.getLocationPermission(), Toast.LENGTH_SHORT).show()
}
