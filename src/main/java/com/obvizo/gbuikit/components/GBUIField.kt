/*
 * A vertical form field. Subclasses add the label themselves, pass their input to build and expose
 * the text to check as value. forceInputValidation runs inputValidators against value, puts the
 * first failure's message in the helper line and calls setError. setError colours the label and
 * shows the helper only when there is an error with a non-empty message. The validator type pairs
 * one check with its message.
 */
package com.obvizo.gbuikit.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * A labelled input with a helper line that shows the first failing validator's message.
 */
abstract class GBUIField(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val label = GBUITextView(context)
    val helperView = TextView(context)
    val inputValidators = ArrayList<GBUIInputValidator>()
    var errorColor = Color.RED
    /**
     * Read from the label at construction, so setError restores the label's starting colour until
     * this is set.
     */
    var labelColor = label.currentTextColor
        set(value) {
            field = value
            // Re-applies the current state so a new colour shows at once, unless the field is in
            // error and keeps errorColor.
            setError(isError)
        }
    var isError = false
        private set
    var title: String
        get() = label.text.toString()
        set(value) = label.setText(value)

    /** What the validators check. */
    protected abstract val value: String

    init {
        orientation = VERTICAL
        // Stays hidden until setError finds an error and a non-empty message.
        helperView.visibility = GONE
    }

    /** Adds the input, then the helper line. */
    protected fun build(input: View) {
        addView(input)
        addView(helperView)
    }

    fun setError(error: Boolean) {
        isError = error
        label.setTextColor(if (error) errorColor else labelColor)
        helperView.setTextColor(errorColor)
        // A failing validator with an empty message still turns the label red but keeps the helper
        // hidden.
        helperView.visibility = if (error && helperView.text.isNotEmpty()) VISIBLE else GONE
    }

    fun forceInputValidation() {
        // Validators run in list order and stop at the first failure. With none, or all passing,
        // the message is cleared and the error removed.
        val failed = inputValidators.firstOrNull { !it.isValid(value) }
        helperView.text = failed?.errorMessage
        setError(failed != null)
    }

    /** A 16dp gap under the field, or none. */
    fun setSpacingEnabled(enabled: Boolean) =
        setPadding(paddingLeft, paddingTop, paddingRight, if (enabled) GBUiUtils.convertDpToPixel(16, context).toInt() else 0)
}

abstract class GBUIInputValidator(val errorMessage: String) {
    abstract fun isValid(value: String): Boolean
}
