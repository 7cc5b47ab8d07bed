package com.obvizo.v2.modules.geoloc.interfaces

/**
 * Callable without an activity; the shown bridge shows a toast.
 */
interface IGeolocModuleInterface {
    /** Tells the user that the app needs the location permission. */
    fun showToastForLocationPermission()
}
