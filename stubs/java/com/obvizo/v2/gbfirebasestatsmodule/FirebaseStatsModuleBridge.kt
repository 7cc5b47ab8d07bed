/*
 * Stand-in for the Firebase stats module (Firebase Analytics needs Google Play services on a
 * device): it logs each event with its parameters (tag "FirebaseStats").
 */
package com.obvizo.v2.gbfirebasestatsmodule

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class FirebaseStatsModuleBridge : IFirebaseStatsModuleInterface, ICommerceStatsInterface {

    override val firebaseCommerceStatsManager get() = this

    override fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) =
        logItem("add_to_cart", itemId, itemName, itemCategory, itemVariant, quantity, price, currency)

    override fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String) =
        logItem("remove_from_cart", itemId, itemName, itemCategory, itemVariant, quantity, price, currency)

    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) =
        log("cart_event", "item_id" to variant?.product?.id, "quantity" to quantity, "action" to actionType)

    private fun logItem(event: String, id: String, name: String?, category: String, variant: String, quantity: Long, price: Double, currency: String) =
        log(event, "item_id" to id, "item_name" to name, "item_category" to category, "item_variant" to variant,
            "quantity" to quantity, "price" to price, "currency" to currency)

    private fun log(event: String, vararg params: Pair<String, Any?>) =
        GBLog.i("FirebaseStats", params.joinToString(", ", "$event {", "}") { "${it.first}=${it.second}" })
}
