/*
 * Sends sharing, search, login, sign-up, custom and cart events to Facebook App Events through one
 * shared AppEventsLogger. initProvider has to run first. It sets SDK auto-logging, advertiser ID
 * collection and auto-init, plus debug logging in sandbox apps, and it sets isInitialized. It does
 * this only when settings enable Facebook events and both the app id and client token resources
 * pass the check. startTrackingStats then creates the logger from an activity. Until both steps
 * are done, each event method is either skipped by the isInitialized check or does nothing through
 * the null-safe logger call.
 */
package com.obvizo.v2.gbfacebookstatsmodule.core

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.gbfacebookstatsmodule.core.utils.ProductStatContent
import com.obvizo.v2.gbfacebookstatsmodule.core.utils.toJSONArrayString
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/**
 * Facebook App Events implementation
 */

object FacebookStatsManager : AbsBaseStatsProvider(),
    ICommerceStatsInterface {
    /**
     * Created in startTrackingStats and replaced on every later call that has a non-null activity
     * after initialization. While it is null, every logEvent call is skipped.
     */
    private var logger: AppEventsLogger? = null
    /**
     * Set only by initProvider when Facebook stats are enabled, and never reset here. It guards
     * every method that logs an event.
     */
    private var isInitialized = false


    override fun initProvider() {

        if (isFacebookStatsEnabled()) {

            // DEBUG MODE
            // Set the debug mode when App is in Sandbox mode.
            if (GBApplication.isSandboxApp()) {
                FacebookSdk.setIsDebugEnabled(true)
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }

            // These SDK switches are applied only after the enabled check passes. A disabled
            // configuration leaves these flags as this code found them.
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
            FacebookSdk.setAutoInitEnabled(true)
            isInitialized = true
        }
    }

    override fun startTrackingStats(currentActivity: Activity?) {
        // A null activity or an uninitialized provider keeps any logger that already exists.
        if (currentActivity != null && isInitialized) {
            logger = AppEventsLogger.newLogger(currentActivity)
        }
    }

    override fun stopTrackingStats(currentActivity: Activity?) {
        /* Do Nothing */
    }

    override fun trackLocation(location: Location?) {
        /* Do Nothing */
    }

    override fun trackPageView(screenType: String?, screenUid: String?) {
        /* Do Nothing */
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        // A missing or invalid id, content type or method is sent as "Not Set", so all three
        // parameters are present on every share event.
        if (isInitialized && item != null) {
            val params = Bundle()
            params.putString(
                AppEventsConstants.EVENT_PARAM_CONTENT_ID,
                if (Utils.isStringValid(item.itemId)) item.itemId else "Not Set"
            )
            params.putString(
                AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
                if (Utils.isStringValid(item.contentType)) item.contentType else "Not Set"
            )
            params.putString(
                "shareMethod",
                if (Utils.isStringValid(item.method)) item.method else "Not Set"
            )
            logger?.logEvent("share", params)
        }
    }

    override fun trackLogout() {
        /* Do Nothing */
    }

    override fun trackEventWithCustomParams(mediaEvent: String, infos: HashMap<String, String>?) {
        if (isInitialized && infos != null) {
            val params = Bundle()
            // Each map entry becomes a string parameter. An empty map still logs the event with no
            // parameters, while a null map logs nothing.
            for (entry in infos.entries) {
                params.putString(entry.key, entry.value)
            }
            logger?.logEvent(mediaEvent, params)
        }
    }

    override fun trackLogin(loginType: String) {
        if (isInitialized) {
            val params = Bundle()
            params.putString("loginMethod", loginType)
            // Unlike trackSignUp, the login method is passed as given, with no "Not Set" fallback.
            logger?.logEvent("login", params)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        if (isInitialized) {
            val params = Bundle()
            params.putString(
                AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
                if (Utils.isStringValid(searchItem.contentType)) searchItem.contentType else "Not Set"
            )
            params.putString(
                AppEventsConstants.EVENT_PARAM_SEARCH_STRING,
                if (Utils.isStringValid(searchItem.searchTerms)) searchItem.searchTerms else "Not Set"
            )
            // The success value is sent as text through toString.
            params.putString(
                AppEventsConstants.EVENT_PARAM_SUCCESS,
                searchItem.success.toString()
            )
            logger?.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params)
        }
    }

    override fun trackSignUp(loginType: String) {
        if (isInitialized) {
            val params = Bundle()
            params.putString(
                "loginMethod",
                if (Utils.isStringValid(loginType)) loginType else "Not Set"
            )
            logger?.logEvent("sign_up", params)
        }
    }

    override fun trackAddToCard(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        if (isInitialized) {
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)
            // The content parameter holds the item fields serialized by toJSONArrayString.
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, ProductStatContent(itemId,itemName,itemCategory,itemVariant,quantity,price).toJSONArrayString())
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);


            // The value passed to logEvent is the unit price alone, not price times quantity. For
            // example, quantity 3 at 10.0 logs a value of 10.0.
            logger?.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params)
        }
    }

    override fun trackRemoveFromCart(
        itemId: String,
        itemName: String?,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        if (isInitialized) {
            val params = Bundle()
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId)


            // A null item name is replaced with an empty string before the content is built.
            val content =   ProductStatContent(itemId,itemName?:"",itemCategory,itemVariant,quantity,price)

            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toJSONArrayString())
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);

            // Logged under the custom name "remove_from_cart" with the unit price as the value.
            // The quantity, with whatever sign the caller passes, appears only inside the content.
            logger?.logEvent("remove_from_cart", price, params)
        }
    }

    /**
     * The category becomes the event name, and the label and action become parameters. Any null is
     * sent as an empty string.
     */
    override fun trackEvent(category: String?, action: String?, label: String?) {
        if (isInitialized) {
            val params = Bundle()
            params.putString("label", label ?: "")
            params.putString("action", action ?: "")
            logger?.logEvent(category ?: "", params)
        }
    }

    private fun isFacebookStatsEnabled(): Boolean {
        val id = GBApplication.getAppContext().resources.getString(R.string.app_id_facebook)
        val token =
            GBApplication.getAppContext().resources.getString(R.string.client_token_facebook)
        // Enabled only when the settings flag is on and neither the Facebook app id nor the client
        // token resource is empty or equal to "000000000".
        return Settings.getGbsettingsStatsFacebookAppEventEnabled()
                && id.isNotEmpty() && id != "000000000"
                && token.isNotEmpty() && token != "000000000"
    }

    /**
     * Does nothing. Cart events reach this object only through trackAddToCard and
     * trackRemoveFromCart.
     */
    override fun trackCartEvent(
        variant: GBVariant?,
        quantity: Long,
        actionType: BagActionType
    ) {
        /* Do Nothing */
    }
}
