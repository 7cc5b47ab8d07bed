package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.obvizo.gbuikit.utils.GBUiUtils
import kotlin.math.roundToInt

/**
 * A TextView that remembers its text size at rest ([viewTextSize], sp) while [animTextSize]
 * changes only the drawn size.
 */
open class GBUITextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    var viewTextSize = restingSize()
        private set

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // Rounded px turned into sp: 42px at scaledDensity 2.625 gives 16sp.
        viewTextSize = restingSize()
    }

    /**
     * Calls the superclass directly, so viewTextSize keeps the resting size while the drawn size
     * animates.
     */
    fun animTextSize(sp: Float) = super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)

    private fun restingSize() = GBUiUtils.convertPxToSp(context, textSize.roundToInt())
}
