/*
 * Pairs an image with an optional tint color. Equality and hashing use both fields, so two icons
 * with null colors and equal images are equal.
 */
package com.obvizo.gbuikit.styles

import java.util.Objects

class GBUIIcon(var color: GBUIColor? = null, val image: GBUIImage) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIIcon) return false

        return (color == other.color &&
                image == other.image)
    }

    override fun hashCode(): Int {
        return Objects.hash(color, image)
    }

}
