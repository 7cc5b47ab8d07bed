/*
 * A vertical list of checkboxes built from strings. setCheckBoxItemList replaces all children with
 * one CheckBox per item, and each box reports its own string and new state to the single listener.
 * Selection is read back by scanning the CheckBox children, so listItemsSelected and selectItem
 * see only the current boxes.
 */
package com.obvizo.gbuikit.components.checkboxfield

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * A vertical group of one CheckBox per item.
 */
open class GBUICheckBoxField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: OnCheckedListener? = null

    val checkBoxGroupView: ViewGroup
        get() = this

    /** The checked items, in list order. */
    val listItemsSelected: ArrayList<String>
        get() = boxes().filter { it.isChecked }.mapTo(ArrayList()) { it.text.toString() }

    init {
        orientation = VERTICAL
    }

    open fun setCheckBoxItemList(items: ArrayList<String>) {
        removeAllViews()
        for (item in items) addView(CheckBox(context).apply {
            text = item
            // Reads listener at each change, so a listener set after the list still hears every
            // box. selectItem triggers it too.
            setOnCheckedChangeListener { _, checked -> listener?.onChecked(item, checked) }
        })
    }

    fun selectItem(item: String) {
        // Matches on the shown text. With duplicate items only the first is checked, and an
        // unknown item does nothing.
        boxes().firstOrNull { it.text.toString() == item }?.isChecked = true
    }

    fun setCheckListener(listener: OnCheckedListener) {
        this.listener = listener
    }

    protected fun boxes() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<CheckBox>()

    fun interface OnCheckedListener {
        fun onChecked(item: String, isChecked: Boolean)
    }
}
