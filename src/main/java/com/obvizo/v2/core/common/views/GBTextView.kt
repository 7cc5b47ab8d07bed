package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setGBSettingsFont(font: GBSettingsFont) = applyGBSettingsFont(font)

    /** A subscription item: [text] at [fontSize] sp after a premium star. */
    @JvmOverloads
    fun configurePremiumItem(fontSize: Int, text: String, overImage: Boolean = false) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        val title = SpannableString("★ $text")
        // Only the star, index 0 to 1 of "★ text", gets the premium colour.
        title.setSpan(ForegroundColorSpan(PREMIUM_COLOR), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        show(title, overImage)
    }

    @JvmOverloads
    fun configurePremiumItem(text: String, overImage: Boolean = false) = show(text, overImage)

    /** Over a picture the text gets a shadow so it stays readable. */
    private fun show(title: CharSequence, overImage: Boolean) {
        text = title
        // A zero radius removes any shadow set by an earlier call.
        if (overImage) setShadowLayer(4f, 0f, 1f, Color.BLACK) else setShadowLayer(0f, 0f, 0f, 0)
    }

    private companion object {
        /**
         * The literal is unsigned in Kotlin. toInt() keeps its ARGB bits, with alpha FF.
         */
        const val PREMIUM_COLOR = 0xFFFFB300.toInt()
    }
}

/** The font's colour, and its size in sp when set. */
fun TextView.applyGBSettingsFont(font: GBSettingsFont) {
    setTextColor(font.color)
    // A size of 0 or less keeps the view's current text size.
    if (font.size > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size.toFloat())
}
