package com.obvizo.v2.classicV3.module.googleplaybilling.interfaces

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails

/** The store's billing; results go to GBSubscriptionManager on the main thread. */
interface IGooglePlayBillingModuleInterface {
    fun getSubscriptionProductDetails(): MutableLiveData<ArrayList<GBProductDetails>>

    /** Loads the product details and answers the purchases the store holds. */
    fun getAppSubscriptions()

    /**
     * The activity hosts the store's purchase screen. The result arrives later through
     * GBSubscriptionManager, not as a return value.
     */
    fun launchSubscriptionFlow(activity: Activity, subscriptionId: String)

    /** Forgets the purchases (sign-out). */
    fun resetManager()
}
