package com.obvizo.v2.classicV3.core.subscriptions.interfaces

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase

/** The billing module's answer to a purchase flow or to the existing-purchases query (main thread). */
interface OnSubscriptionPurchaseResultListener {
    /**
     * Check each purchase's state, because a PENDING purchase is not yet an active subscription.
     */
    fun onSubscriptionPurchaseSuccess(gbPurchaseList: ArrayList<GBPurchase>)
    fun onSubscriptionPurchaseFailure()
}
