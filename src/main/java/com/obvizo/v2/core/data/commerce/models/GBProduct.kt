package com.obvizo.v2.core.data.commerce.models

/**
 * Collection ids are read by index only. Any index outside the list gives null.
 */
class GBProduct(val id: String, val title: String, private val collectionIds: List<String>) {
    /** The id of the product's collection at that index, null when it has fewer. */
    fun getCollectionIdFromIndex(index: Int): String? = collectionIds.getOrNull(index)
}
