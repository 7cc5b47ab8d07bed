/*
 * Forwards cart events to the Firebase and Facebook commerce stats managers, and each provider is
 * called only when its module is activated. A variant-based event is first resolved to product id,
 * title, a category taken from the commerce section title, option text and price. It then gets a
 * currency from the commerce module's base infos. Finally the action type picks add or remove
 * tracking. Add tracking is split again by the sign of the quantity, and a zero quantity is
 * dropped on both the add and the remove path.
 */
package com.obvizo.v2.externalstats.module.implementations

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.firebasestats.FirebaseStatsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class CommerceStatsManager : ICommerceStatsInterface {

    private val TAG = "CommerceFirebaseStatsManager"

    /**
     * Routing depends on the sign of the quantity. Quantity -2 sends only a Firebase remove event
     * and nothing to Facebook. Quantity 3 sends add events to each activated provider. Quantity 0
     * sends nothing.
     */
    override fun trackAddToCard(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        currency: String
    ) {
        if (quantity < 0) {
            if (FirebaseStatsModuleManager.isModuleActivated) {
                FirebaseStatsModuleManager.bridgeImplementation.firebaseCommerceStatsManager.trackRemoveFromCart(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
            }
        } else if (quantity > 0) {
            if (FirebaseStatsModuleManager.isModuleActivated) {
                FirebaseStatsModuleManager.bridgeImplementation.firebaseCommerceStatsManager.trackAddToCard(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
            }
            if (FacebookStatsModuleManager.isModuleActivated) {
                FacebookStatsModuleManager.bridgeImplementation.facebookCommerceStatsManager.trackAddToCard(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
            }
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
        // Only a zero quantity is skipped. Negative and positive quantities are forwarded
        // unchanged to both providers, so each provider handles the sign itself.
        if (quantity != 0L) {
            if (FirebaseStatsModuleManager.isModuleActivated) {
                FirebaseStatsModuleManager.bridgeImplementation.firebaseCommerceStatsManager.trackRemoveFromCart(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
            }
            if (FacebookStatsModuleManager.isModuleActivated) {
                FacebookStatsModuleManager.bridgeImplementation.facebookCommerceStatsManager.trackRemoveFromCart(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
            }
        }
    }

    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        try {

            // A null variant tracks nothing. The category is the settings section title of the
            // commerce section found from the product's first collection id, which is turned into
            // a string by concatenation. If that title fails Utils.isStringValid, no event is
            // sent.
            variant?.let {
                val itemCategory = Settings.getGbsettingsSectionsTitle(
                    Settings.getCommerceSectionId("" + variant.product.getCollectionIdFromIndex(0))
                )

                if (Utils.isStringValid(itemCategory)) {
                    trackCartEvent(variant.product.id,
                        variant.product.title,
                        itemCategory,
                        variant.optionsTextStats,
                        quantity,
                        variant.price,
                        actionType
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from resolving or tracking is logged and swallowed, so the caller
            // never sees it.
            GBLog.e(TAG,e.message,e)
        }
    }

    fun trackCartEvent(
        itemId: String,
        itemName: String,
        itemCategory: String,
        itemVariant: String,
        quantity: Long,
        price: Double,
        actionType: BagActionType
    ) {
        // Nothing is tracked unless the commerce module is activated. After that check,
        // bridgeImplementation is asserted non-null with !!, which throws if it is null, and the
        // catch in the variant overload then logs that exception.
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            // The currency defaults to "$". It is replaced only when base infos exist and hold a
            // currency that passes Utils.isStringValid.
            var currency = "$"
            val baseInfos =
                GBCommerceModuleManager.getInstance().bridgeImplementation!!.commerceBaseInfos

            if (baseInfos != null && Utils.isStringValid(baseInfos.currency)) {
                currency = baseInfos.currency
            }

            // ADD and UPDATE_QUANTITY both go through trackAddToCard, where the sign of the
            // quantity decides between add and remove. REMOVE goes to trackRemoveFromCart, and any
            // other action type is ignored.
            when (actionType) {
                BagActionType.ADD -> trackAddToCard(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
                BagActionType.UPDATE_QUANTITY -> trackAddToCard(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
                BagActionType.REMOVE -> trackRemoveFromCart(
                    itemId, itemName, itemCategory, itemVariant, quantity, price, currency
                )
                else -> {}
            }
        }
    }
}
