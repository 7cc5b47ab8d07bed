package com.obvizo.v2.core.forms.fields

import android.view.View

/**
 * At [view]'s first pre-draw, gives the address's zip-code and country fields (one row) the
 * height of the taller one. Nothing is done while [view] has no height (not laid out, or gone).
 */
class InitFieldOnPreDrawListener(private val view: View, private val address: GBFormFieldAddress) : Runnable {

    override fun run() {
        if (view.height == 0) return
        val fields = arrayOf(address.zipCodeField, address.countryField)
        // With the zip code at 120 px and the country at 150 px, both become 150 px.
        val tallest = fields.maxOf { it.height }
        // Reassigning layoutParams asks for a new layout; editing them in place would not.
        for (field in fields) field.layoutParams = field.layoutParams.apply { height = tallest }
    }
}
