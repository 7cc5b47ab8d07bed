/*
 * Holds one product's fields for a stats event. toJSONArrayString turns them into a one-element
 * array whose object uses the keys id, name, category, variant, quantity and item_price.
 */
package com.obvizo.v2.gbfacebookstatsmodule.core.utils

import org.json.JSONArray
import org.json.JSONObject

class ProductStatContent(
    val itemId: String,
    val itemName: String,
    val itemCategory: String,
    val itemVariant: String,
    val quantity: Long,
    val price: Double
)

/** The app-events content parameter: a JSON array holding this one product. */
fun ProductStatContent.toJSONArrayString(): String = JSONArray().put(
    JSONObject().put("id", itemId).put("name", itemName).put("category", itemCategory)
        .put("variant", itemVariant).put("quantity", quantity).put("item_price", price)
).toString()
