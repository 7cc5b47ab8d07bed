package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout whose children can be placed right to left, whatever the app's layout direction.
 */
class GBLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Not laid out again until setIsRtl asks for it.
     */
    private var rtl = false

    fun setIsRtl(isRtl: Boolean) {
        rtl = isRtl
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Mirrors each child within this layout's width. In a 300 px wide layout, a child at 0..40
        // moves to 260..300.
        if (rtl) for (i in 0 until childCount) getChildAt(i).run { layout(r - l - right, top, r - l - left, bottom) }
    }
}
