/*
 * Describes a linear gradient as colors plus start and end points given as fractions of a box, and
 * turns it into an Android LinearGradient. getLinearGradient scales the fractions by a width and
 * height. getLinearGradientForCoordinates maps them into an l, t, r, b rectangle. getShaderFactory
 * wraps getLinearGradient so that a ShapeDrawable builds a fresh shader on each resize.
 */
package com.obvizo.gbuikit.styles

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import java.util.Objects

open class GBUIGradient(val isEnabled: Boolean, val colors: IntArray, val startPointX: Float, val startPointY: Float, val endPointX: Float, val endPointY: Float) {

    /**
     * The defaults describe a disabled, left-to-right gradient across the vertical middle, with no
     * colors. Because it has no colors, isValid is false and getShaderFactory returns null.
     */
    constructor() : this(false, intArrayOf(), DEFAULT_START_POINT_X, DEFAULT_START_POINT_Y, DEFAULT_END_POINT_X, DEFAULT_END_POINT_Y)

    companion object {
        private const val DEFAULT_START_POINT_X = 0f
        private const val DEFAULT_START_POINT_Y = 0.5f
        private const val DEFAULT_END_POINT_X = 1f
        private const val DEFAULT_END_POINT_Y = 0.5f
    }

    /**
     * With the default points, w=200 and h=100 give a line from (0,50) to (200,50). A null
     * positions array spreads the colors evenly, and MIRROR reflects them beyond the endpoints.
     */
    open fun getLinearGradient(w: Float, h: Float): LinearGradient? {
        val fromX = startPointX * w
        val fromY = startPointY * h
        val toX = endPointX * w
        val toY = endPointY * h
        return LinearGradient(fromX, fromY, toX, toY, colors, null, Shader.TileMode.MIRROR)
    }

    fun getLinearGradientForCoordinates(l: Float, t: Float, r: Float, b: Float): LinearGradient {
        // Only the exact values 0, 0.5 and 1 are handled; any other value falls back to l. The
        // midpoint is l + (r - l) * 0.5, the centre of l..r.
        val fromX = if (startPointX == 1f) r else if (startPointX == 0.5f) l + (r - l) * startPointX else l
        // Unlike the start point, an end value other than 0 or 0.5, including 1, falls back to r.
        // For example, l=10, r=30 and endPointX=0.5 give 20.
        val toX = if (endPointX == 0f) l else if (endPointX == 0.5f) l + (r - l) * endPointX else r
        val fromY = if (startPointY == 1f) b else if (startPointY == 0.5f) t + (b - t) * startPointY else t
        val toY = if (endPointY == 0f) t else if (endPointY == 0.5f) t + (b - t) * endPointY else b
        return LinearGradient(fromX, fromY, toX, toY, colors, null, Shader.TileMode.MIRROR)
    }

    fun getShaderFactory(): ShapeDrawable.ShaderFactory? {
        return if (isValid()) {
            object : ShapeDrawable.ShaderFactory() {
                override fun resize(width: Int, height: Int): Shader {
                    // resize receives the drawable's current size. The !! throws if an override of
                    // getLinearGradient returns null.
                    return getLinearGradient(width.toFloat(), height.toFloat())!!
                }
            }
        } else null
    }

    /**
     * LinearGradient's colors constructor needs at least two colors, so a single-color gradient is
     * rejected here.
     */
    open fun isValid(): Boolean {
        return colors.size > 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIGradient) return false

        // colors is compared by content, so separate but equal arrays match, and hashCode uses
        // contentHashCode to agree.
        return (isEnabled == other.isEnabled &&
                colors.contentEquals(other.colors) &&
                startPointX == other.startPointX &&
                startPointY == other.startPointY &&
                endPointX == other.endPointX &&
                endPointY == other.endPointY)
    }

    override fun hashCode(): Int {
        return Objects.hash(
            isEnabled,
            colors.contentHashCode(),
            startPointX,
            startPointY,
            endPointX,
            endPointY
        )
    }

}
