/*
 * Styles the boxes of a shared checkbox field from a selection-box style: each box gets the item
 * font and a reading direction. The style and direction are stored, so boxes made by a later
 * setCheckBoxItemList get them too. Before any style is set, applyStyle returns at once and
 * nothing is styled.
 */
package com.obvizo.v2.core.common.views.checkbox

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.v2.core.common.views.applyGBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBCheckboxField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBUICheckBoxField(context, attrs) {
    private var style: GBSettingsSelectionBox? = null
    private var rtl = false

    /** The style also applies to items set later. */
    fun setGBSettingsField(style: GBSettingsSelectionBox, isRtl: Boolean) {
        this.style = style
        rtl = isRtl
        applyStyle()
    }

    override fun setCheckBoxItemList(items: ArrayList<String>) {
        super.setCheckBoxItemList(items)
        // This runs after super, so boxes() also covers the boxes for the items just set.
        applyStyle()
    }

    private fun applyStyle() {
        val font = style?.itemFont ?: return
        for (box in boxes()) {
            box.applyGBSettingsFont(font)
            box.layoutDirection = if (rtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        }
    }
}
