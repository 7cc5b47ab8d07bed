package com.obvizo.v2.classicV3.core.subscriptions.models

/** A store purchase; [isAcknowledged] turns true once the GB API has acknowledged it. */
class GBPurchase(
    val purchaseState: PurchaseState,
    var isAcknowledged: Boolean,
    val packageName: String,
    val productId: String?,
    val purchaseToken: String,
    val orderId: String?,
)
