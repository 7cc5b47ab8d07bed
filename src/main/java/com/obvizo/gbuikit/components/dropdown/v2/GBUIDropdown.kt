/*
 * A dropdown field. The label sits above a tappable text, and a tap opens a dialog titled with the
 * field's title that lists dropdownItemList. A chosen row goes through selectedItem, which updates
 * the text and tells the listener. Once the field shows an error, it also validates again, so the
 * error clears as soon as a valid choice is made.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.obvizo.gbuikit.components.GBUIField
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * A label over the selected item; a tap lists [dropdownItemList] to choose from.
 */
open class GBUIDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBUIField(context, attrs) {
    protected val selectedView = TextView(context)
    var dropdownItemList = ArrayList<String>()
    private var listener: OnItemSelectionListener? = null

    /** Any value, even one not in the list; a change is reported to the listener. */
    var selectedItem = ""
        set(value) {
            // Setting the same value again neither redraws nor notifies the listener.
            if (value == field) return
            field = value
            selectedView.text = value
            listener?.onItemSelected(value)
            if (isError) forceInputValidation()
        }

    override val value get() = selectedItem

    init {
        // Added before build, so the order is label, then selected text, then helper line.
        addView(label)
        selectedView.minHeight = GBUiUtils.convertDpToPixel(40, context).toInt()
        selectedView.setOnClickListener {
            AlertDialog.Builder(context).setTitle(title)
                .setItems(dropdownItemList.toTypedArray()) { _, i -> selectedItem = dropdownItemList[i] }
                .show()
        }
        build(selectedView)
    }

    fun setOnItemSelectionListener(listener: OnItemSelectionListener) {
        this.listener = listener
    }

    fun interface OnItemSelectionListener {
        fun onItemSelected(item: String)
    }
}
