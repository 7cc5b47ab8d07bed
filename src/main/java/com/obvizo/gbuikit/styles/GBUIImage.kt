/*
 * Holds an image as a URL, a bitmap or both. The bitmap-only constructor passes an empty URL, and
 * equality compares both fields.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Bitmap
import com.obvizo.gbuikit.utils.Utils
import java.util.Objects

class GBUIImage(val imageUrl: String, var bitmap: Bitmap?) {

    enum class ScaleType {
        FIT_CENTER,
        CENTER_CROP,
        CENTER_INSIDE
    }

    constructor(imageUrl: String) : this(imageUrl, null)

    constructor(bitmap: Bitmap) : this("", bitmap)

    /**
     * An image is usable if either source is present, so a bitmap-only instance counts as valid
     * without a URL.
     */
    val isValid: Boolean
        get() = Utils.isStringValid(imageUrl) || bitmap != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIImage) return false

        return (imageUrl == other.imageUrl &&
                bitmap == other.bitmap)
    }

    override fun hashCode(): Int {
        return Objects.hash(imageUrl, bitmap)
    }

}
