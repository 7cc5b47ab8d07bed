/*
 * Builds the GB API subscription endpoints from the configured base URL, read at each call. It
 * also builds the JSON bodies for acknowledging one purchase and for transferring several purchase
 * tokens.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.data.Settings

import org.json.JSONArray
import org.json.JSONObject

object GBSubscriptionsRequestUtils {

    /**
     * A null productId or orderId leaves that key out, since JSONObject.put removes a key given
     * null.
     */
    fun getAcknowledgePurchaseJsonParams(packageName: String, productId: String?, purchaseToken: String, orderId: String?): JSONObject =
        JSONObject().put("packageName", packageName).put("productId", productId).put("purchaseToken", purchaseToken).put("orderId", orderId)

    fun getTransferJsonParams(purchaseTokens: List<String>): JSONObject = JSONObject().put("purchaseTokens", JSONArray(purchaseTokens))

    fun getAppSubscriptionsUrl() = Settings.getApiBaseUrl() + "/apps/subscriptions"

    fun getSubscriptionStatusUrl() = Settings.getApiBaseUrl() + "/users/me/subscriptions"

    fun getAcknowledgePurchaseUrl() = Settings.getApiBaseUrl() + "/subscriptions/acknowledge"

    fun getTransferSubscriptionsUrl() = Settings.getApiBaseUrl() + "/subscriptions/transfer"
}
