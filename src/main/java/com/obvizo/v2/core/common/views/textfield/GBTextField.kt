/*
 * Builds a text input from a row of start icon, edit text and end icon, with the label laid over
 * that row inside a frame. Every focus or text change calls refresh. refresh floats or drops the
 * label only when that choice flips. It then picks the style for focus, for text present or for
 * neither, and applies that style's colours and icons. setGBSettingsField turns one field style
 * into those three styles. applyFieldStyle sets the fonts and gravity that this field shares with
 * the dropdown.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.gbuikit.components.GBUIField
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.applyGBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import java.lang.ref.WeakReference

/**
 * A text input whose label lies over it as a hint and floats above it once the input has focus
 * or text. The style in use follows the state: focus, complete (has text) or normal.
 */
class GBTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBUIField(context, attrs) {
    val simpleEditText = EditText(context)
    val leftIndicator = ImageView(context)
    val rightIndicator = ImageView(context)
    /** Normal, focus and complete. */
    private var states = emptyList<State>()
    private var rtl = false
    /**
     * Whether the label is currently raised. refresh compares against it, so the animation runs
     * once per change and not on every keystroke.
     */
    private var floating = false

    var text: String
        get() = simpleEditText.text.toString()
        set(value) = simpleEditText.setText(value)

    override val value get() = text

    init {
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(leftIndicator)
        row.addView(simpleEditText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(rightIndicator)
        val frame = FrameLayout(context)
        // Leaves 16 dp above the row. With clipToPadding off, the label is still drawn when it is
        // moved into that space.
        frame.setPadding(0, GBUiUtils.convertDpToPixel(16, context).toInt(), 0, 0)
        frame.clipToPadding = false
        frame.addView(row)
        // The label is added after the row, so the frame draws it on top, vertically centred like
        // a hint.
        frame.addView(label, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        build(frame)
        simpleEditText.setOnFocusChangeListener { _, _ -> refresh() }
        // An edit calls forceInputValidation only while isError is set. Otherwise editing leaves
        // validation alone.
        simpleEditText.addTextChangedListener(textWatcher {
            if (isError) forceInputValidation()
            refresh()
        })
        // No style is set yet, so states is empty and both indicators are hidden, because a null
        // key maps to no icon.
        refresh()
    }

    fun setSingleLine(singleLine: Boolean) = simpleEditText.setSingleLine(singleLine)

    fun setGBSettingsField(style: GBSettingsField?, isRtl: Boolean) {
        // The order is fixed: refresh reads index 0 as normal, 1 as focus and 2 as complete. Each
        // State copies the icon keys now, so a later setIconsKey on the style has no effect until
        // this is called again.
        states = if (style == null) emptyList() else listOf(style, style.focus, style.complete).map(::State)
        rtl = isRtl
        applyFieldStyle(style, isRtl, simpleEditText)
        refresh()
    }

    /**
     * Called at init, on each focus change, on each text change and after a style is set.
     */
    private fun refresh() {
        val float = simpleEditText.hasFocus() || text.isNotEmpty()
        if (float != floating) {
            floating = float
            if (float) {
                // Before the first layout label.height is 0, so the label's line height is used as
                // the animation's dimension.
                val height = if (label.height > 0) label.height else label.lineHeight
                GBUIMatEditTextAnimationScaleTranslate(GBUIDimension(height.toFloat())).play(WeakReference(label))
            } else {
                // Dropping the label undoes the raise: no vertical offset, and its text size goes
                // back to viewTextSize.
                label.translationY = 0f
                label.animTextSize(label.viewTextSize)
            }
        }
        // Focus wins over text, so a focused field that holds text uses index 1. Without a style
        // getOrNull gives null: the colours stay as they are and both icons hide.
        val state = states.getOrNull(if (simpleEditText.hasFocus()) 1 else if (text.isNotEmpty()) 2 else 0)
        state?.style?.let { labelColor = it.titleFont.color; simpleEditText.setTextColor(it.textFont.color) }
        // In RTL the start is on the right.
        showIcon(if (rtl) rightIndicator else leftIndicator, state?.startIcon)
        showIcon(if (rtl) leftIndicator else rightIndicator, state?.endIcon)
    }

    private fun showIcon(view: ImageView, key: String?) {
        // Only the key "location" has a drawable. Any other key, or null, gives 0 and hides the
        // view.
        val icon = if (key == "location") R.drawable.gb_ic_location else 0
        view.setImageResource(icon)
        view.visibility = if (icon == 0) GONE else VISIBLE
    }

    /** A style with its icon keys as they were when the style was set. */
    private class State(val style: GBSettingsField) {
        val startIcon: String? = style.leftIconKey
        val endIcon: String? = style.rightIconKey
    }
}

/** Shared by the text field and the dropdown: fonts, error colour and reading direction. */
internal fun GBUIField.applyFieldStyle(style: GBSettingsField?, isRtl: Boolean, input: TextView) {
    // Gravity is set before the null check, so the reading direction applies even when no style is
    // given.
    val gravity = (if (isRtl) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
    for (view in arrayOf(label, input, helperView)) view.gravity = gravity
    if (style == null) return
    errorColor = style.errorColor
    label.applyGBSettingsFont(style.titleFont)
    input.applyGBSettingsFont(style.textFont)
    helperView.applyGBSettingsFont(style.helperFont)
    // This is the normal-state colour; refresh replaces it with the colour of the current state.
    labelColor = style.titleFont.color
}

/** A TextWatcher that acts only after a change, with the new text. */
fun textWatcher(action: (String) -> Unit): TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    // A null Editable reaches the action as the text "null", because toString is called on a
    // nullable value.
    override fun afterTextChanged(s: Editable?) = action(s.toString())
}
