/*
 * Treats null, empty and whitespace-only strings as invalid.
 */
package com.obvizo.gbuikit.utils

object Utils {

    @JvmStatic
    fun isStringValid(value: String?): Boolean = !value.isNullOrBlank()
}
