package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * A text style from settings: {"color": "#RRGGBB", "size": sp}. A size of 0 means none was set.
 */
class GBSettingsFont(json: JSONObject) {
    val color: Int = Settings.optColor(json, "color", Color.BLACK)
    /**
     * optInt gives 0 when "size" is missing or not a number.
     */
    val size: Int = json.optInt("size")
}
