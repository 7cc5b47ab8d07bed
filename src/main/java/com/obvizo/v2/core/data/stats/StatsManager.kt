/*
 * Starts stats tracking through the providers of stats modules. providers() lists only the
 * Facebook module's provider, and only when its bridge and provider are set. initProviders first
 * sets up the Facebook SDK when that module is activated, then inits each provider.
 * startTrackingStats passes the activity to each provider.
 */
package com.obvizo.v2.core.data.stats

import android.app.Activity
import com.facebook.FacebookSdk
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager

/** Starts the stats providers of the active stats modules. */
object StatsManager {

    class SharedStatsItem(val itemId: String?, val contentType: String?, val method: String?)

    class SearchStatsItem(val contentType: String?, val searchTerms: String?, val success: Boolean)

    /**
     * The list is rebuilt on each call, so a bridge set later is picked up. A null bridge or a
     * null provider gives an empty list.
     */
    private fun providers() = listOfNotNull(FacebookStatsModuleManager.bridgeImplementation?.statsProvider)

    @JvmStatic
    fun initProviders() {
        /**
         * The SDK setup runs before any provider's initProvider.
         */
        if (FacebookStatsModuleManager.isModuleActivated) initFacebookSdk()
        providers().forEach { it.initProvider() }
    }

    @JvmStatic
    fun startTrackingStats(activity: Activity?) {
        providers().forEach { it.startTrackingStats(activity) }
    }

    /** Left alone while app events are off or the id/token are unset. */
    @Suppress("DEPRECATION")
    private fun initFacebookSdk() {
        val res = GBApplication.getAppResources()
        val id = res.getString(R.string.app_id_facebook)
        val token = res.getString(R.string.client_token_facebook)
        // App events must be enabled in settings. The app id and the client token must both be
        // non-empty and differ from the literal checked here. If any of these fails, the SDK is
        // not touched.
        if (Settings.getGbsettingsStatsFacebookAppEventEnabled() && listOf(id, token).all { it.isNotEmpty() && it != "000000000" }) {
            FacebookSdk.setApplicationId(id)
            FacebookSdk.setClientToken(token)
            FacebookSdk.sdkInitialize(GBApplication.getAppContext())
        }
    }
}
