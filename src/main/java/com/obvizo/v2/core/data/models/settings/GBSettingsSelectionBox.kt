package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * A checkbox group's style; no error colour when "errorcolor" is absent.
 */
class GBSettingsSelectionBox(json: JSONObject) {
    /**
     * The colour is read only when the key is present.
     */
    val errorColor = if (json.has("errorcolor")) GBUIColor(Settings.optColor(json, "errorcolor", Color.RED)) else null
    val headerTitleFont = font(json, "headertitlefont")
    val headerHelperFont = font(json, "headerhelperfont")
    /** The choices' font. */
    val itemFont = font(json, "itemfont")

    /**
     * A missing font object gives black text with no size set.
     */
    private fun font(json: JSONObject, key: String) = GBSettingsFont(json.optJSONObject(key) ?: JSONObject())
}
