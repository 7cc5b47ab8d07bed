/*
 * A dropdown from the UI kit that takes the same field style as the text field. applyFieldStyle
 * sets gravity, fonts and colours, with selectedView as its input.
 */
package com.obvizo.v2.core.common.views.dropdown

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.v2.core.common.views.textfield.applyFieldStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsField

class GBDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBUIDropdown(context, attrs) {

    fun setGBSettingsField(style: GBSettingsField?, isRtl: Boolean) = applyFieldStyle(style, isRtl, selectedView)
}
