/*
 * Stand-in for the Google Play Billing module (the store's billing service cannot be had here):
 * it answers unpaid. The products are the settings' offers (gbsettings.commerce.subscriptions);
 * a purchase flow fails unless a test called [payNextPurchase]; the store holds the purchases made
 * since the last [resetManager]. Call it on the main thread.
 */
package com.obvizo.v2.gbgoogleplaybillingmodule

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.data.Settings

import java.util.UUID

import org.json.JSONArray

class GooglePlayBillingModuleBridge : IGooglePlayBillingModuleInterface {

    private val details = MutableLiveData<ArrayList<GBProductDetails>>(arrayListOf())
    private val purchases = ArrayList<GBPurchase>()
    private var payNext = false

    override fun getSubscriptionProductDetails() = details

    override fun getAppSubscriptions() {
        val offers = Settings.get("commerce").optJSONArray("subscriptions") ?: JSONArray()
        details.value = (0 until offers.length()).mapNotNullTo(ArrayList<GBProductDetails>()) { i ->
            offers.optJSONObject(i)?.let { GBProductDetails(it.optString("productid"), it.optString("title"), it.optString("price")) }
        }
        GBSubscriptionManager.onSubscriptionPurchaseSuccess(ArrayList(purchases))
    }

    override fun launchSubscriptionFlow(activity: Activity, subscriptionId: String) {
        if (!payNext) {
            GBSubscriptionManager.onSubscriptionPurchaseFailure()
            return
        }
        payNext = false
        purchases += GBPurchase(PurchaseState.PURCHASED, false, activity.packageName, subscriptionId, UUID.randomUUID().toString(), "GPA.${UUID.randomUUID()}")
        GBSubscriptionManager.onSubscriptionPurchaseSuccess(ArrayList(purchases))
    }

    /** Test hook: the next purchase flow is paid. */
    fun payNextPurchase() {
        payNext = true
    }

    override fun resetManager() = purchases.clear()
}
