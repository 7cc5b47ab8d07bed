package com.obvizo.gbuikit.styles

/**
 * An ARGB colour, equal to any other GBUIColor of the same value.
 */
data class GBUIColor(private val color: Int) {

    /**
     * The raw ARGB int, as Android's colour setters take it.
     */
    fun toInt(): Int = color
}
