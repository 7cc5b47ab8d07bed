/*
 * Commerce-event tracker that the stats modules implement. Add and remove take the product fields
 * and currency directly, and only remove accepts a null name. trackCartEvent takes a nullable
 * variant, a quantity and the kind of bag change.
 */
package com.obvizo.v2.modules.externalStats.interfaces

import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.modules.commerce.data.types.BagActionType

interface ICommerceStatsInterface {
    fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)

    fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)

    fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType)
}
