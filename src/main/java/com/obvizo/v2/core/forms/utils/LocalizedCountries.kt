package com.obvizo.v2.core.forms.utils

import java.text.Collator
import java.util.Locale

/**
 * Holds no state of its own; reach it through getInstance().
 */
class LocalizedCountries private constructor() {

    /** Every ISO country's name in the device's language, sorted for that language; read anew each time. */
    val countryNamesSorted: ArrayList<String>
        get() = Locale.getISOCountries().mapTo(ArrayList()) { Locale("", it).displayCountry }
            .apply { sortWith(Collator.getInstance()) }

    companion object {
        /**
         * One shared instance, yet every read of countryNamesSorted builds a fresh list.
         */
        private val INSTANCE = LocalizedCountries()

        fun getInstance() = INSTANCE
    }
}
