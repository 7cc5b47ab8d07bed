/*
 * Builds a form from the section's settings. Each entry of type break, checkbox or address becomes
 * a field, in key order. Each field is initialised with the section's rtl flag and whether it is
 * last. Listeners copy every value into a Bundle as it changes. send checks only the required
 * fields, using that Bundle or the checkbox selection. saveState stores the Bundle under a
 * per-section key. restoreState merges it back and pushes the values into the fields that the
 * constructor built.
 */
package com.obvizo.v2.core.forms

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.textfield.textWatcher
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFormCheckbox
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * A "form" section: one field per entry of gbsettings.sections.<sectionId>.fields, in order, and a
 * send button that marks the required fields missing a value. Nothing is sent anywhere.
 * The values are kept in a Bundle: a checkbox's under its field id, an address part under
 * "<field id>.<ADDRESS|ADDRESS2|ZIPCODE|CITY|STATE|COUNTRY>".
 */
class FormSectionView(context: Context, private val sectionId: String) : ScrollView(context) {
    private val fields = ArrayList<Pair<GBFieldObjectSettings, GBFieldCommon>>()
    private val values = Bundle()

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val padding = UiUtils.convertDpToPixel(16f, context)
        column.setPadding(padding, padding, padding, padding)
        val isRtl = Settings.get("sections", sectionId).optBoolean("rtl")
        val json = Settings.get("sections", sectionId, "fields")
        // Entries of other types are dropped before indexing, so the last kept field, not the last
        // entry, is marked last. An entry that is not an object gets an empty JSONObject.
        val data = json.keys().asSequence()
            .map { GBFieldObjectSettings(sectionId, it, json.optJSONObject(it) ?: JSONObject()) }
            .filter { it.type in TYPES }.toList()
        data.forEachIndexed { i, d ->
            val field = createField(d)
            // The order for each field is: initField, then manageLastField, then the checkbox
            // items.
            field.initField(d, FormUIParameters(isRtl, i == data.lastIndex))
            field.manageLastField()
            if (field is GBFormCheckbox) field.manageCheckboxItems(d.choices)
            column.addView(field)
            fields.add(d to field)
        }
        column.addView(Button(context).apply {
            text = Languages.getFormSend()
            setOnClickListener { send() }
        })
        addView(column)
    }

    /** The listeners are set before initField so that a geoloc autofill at init is kept. */
    private fun createField(d: GBFieldObjectSettings): GBFieldCommon = when (d.type) {
        "break" -> GBFormFieldBreak(context)
        "checkbox" -> GBFormCheckbox(context).apply {
            // Each check replaces the stored list with the whole current selection.
            setOnCheckListener { _, _ -> values.putStringArrayList(d.fieldId, getSelectedItemsList()) }
        }
        else -> GBFormFieldAddress(context).apply {
            for (type in GBFormFieldAddress.AddressFieldType.values()) {
                // There is one watcher per address part. Each writes under "<id>.<part>"; for
                // example, field "home" stores its city under "home.CITY".
                setFieldTextWatcher(textWatcher { values.putString("${d.fieldId}.$type", it) }, type)
            }
            setCountryListener { values.putString("${d.fieldId}.COUNTRY", it) }
        }
    }

    private fun send() {
        for ((d, field) in fields) {
            // An optional field keeps whatever state it has; send never resets it to normal.
            if (!d.isRequired) continue
            // An address counts as missing when any of ADDRESS, CITY, ZIPCODE or COUNTRY is null
            // or blank, while ADDRESS2 and STATE may stay empty. A break never counts as missing.
            val missing = when (field) {
                is GBFormCheckbox -> field.getSelectedItemsList().isEmpty()
                is GBFormFieldAddress -> REQUIRED_ADDRESS_PARTS.any { values.getString("${d.fieldId}.$it").isNullOrBlank() }
                else -> false
            }
            if (missing) {
                field.setErrorState()
                field.animateFieldError()
            } else {
                field.setNormalState()
            }
        }
    }

    /**
     * The key includes the section id, so several forms can keep their state in one outState
     * Bundle.
     */
    fun saveState(outState: Bundle) = outState.putBundle(STATE_KEY + sectionId, values)

    fun restoreState(state: Bundle) {
        // With no saved Bundle for this section, nothing changes. Otherwise putAll writes the
        // saved values over the current ones before they are pushed into the fields.
        values.putAll(state.getBundle(STATE_KEY + sectionId) ?: return)
        for ((d, field) in fields) {
            val id = d.fieldId
            // Break fields hold no value and are skipped.
            when (field) {
                is GBFormCheckbox -> field.setSelectedItems(values.getStringArrayList(id) ?: ArrayList())
                is GBFormFieldAddress -> field.bindData(
                    values.getString("$id.ADDRESS"), values.getString("$id.ADDRESS2"), values.getString("$id.ZIPCODE"),
                    values.getString("$id.CITY"), values.getString("$id.STATE"), values.getString("$id.COUNTRY")
                )
            }
        }
    }

    private companion object {
        const val STATE_KEY = "form_"
        val TYPES = arrayOf("break", "checkbox", "address")
        val REQUIRED_ADDRESS_PARTS = arrayOf("ADDRESS", "CITY", "ZIPCODE", "COUNTRY")
    }
}
