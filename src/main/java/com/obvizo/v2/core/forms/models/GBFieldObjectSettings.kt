/*
 * Reads one field's form settings from its JSON object; absent keys fall back to the org.json
 * defaults, such as false for required and an empty choices list when there is no choices array.
 */
package com.obvizo.v2.core.forms.models

import org.json.JSONObject

/**
 * One entry of gbsettings.sections.<sectionId>.fields, keyed by [fieldId].
 */
class GBFieldObjectSettings(val sectionId: String, val fieldId: String, json: JSONObject) {
    /** "break", "checkbox" or "address". */
    val type: String = json.optString("type")
    val isRequired = json.optBoolean("required")
    val displayTitle: String = json.optString("title")
    val instructions: String = json.optString("instructions")
    val choices = ArrayList<String>().apply {
        json.optJSONArray("choices")?.let { for (i in 0 until it.length()) add(it.optString(i)) }
    }
}
