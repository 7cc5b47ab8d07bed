/*
 * A subscription product; its title and price label a purchase button.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

data class GBProductDetails(val productId: String, val title: String, val price: String)
