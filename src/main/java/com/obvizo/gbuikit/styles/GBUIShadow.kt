/*
 * Describes a shadow, built either from a preset level or from explicit values. The level
 * constructor fills color, offset, blur and opacity from a fixed table for LEVEL1 to LEVEL4 and
 * leaves the defaults for CUSTOM. The second constructor stores every value as given and always
 * records CUSTOM. All properties are read-only from outside. type is private but still takes part
 * in equality.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color
import java.util.Objects

class GBUIShadow {

    enum class ShadowLevels constructor(val level: String) {
        LEVEL1("level1"),
        LEVEL2("level2"),
        LEVEL3("level3"),
        LEVEL4("level4"),
        CUSTOM("custom")
    }

    enum class ShadowPosition constructor(val position: String) {
        EXTERNAL("external"),
        INTERNAL("internal")
    }

    var enabled: Boolean = false
        private set

    private var type: ShadowLevels = ShadowLevels.CUSTOM

    var position: ShadowPosition = ShadowPosition.EXTERNAL
        private set

    var color: GBUIColor = GBUIColor(Color.BLACK)
        private set

    var offset: GBUIOffset? = null
        private set

    /**
     * blur stays -1 and offset stays null when the level constructor is given CUSTOM.
     */
    var blur: Int = -1
        private set

    var opacity: Float = 1f
        private set

    /**
     * The color argument is applied only to the four preset levels. With CUSTOM it is ignored,
     * leaving black at opacity 1.
     */
    constructor(enabled: Boolean, type: ShadowLevels, position: ShadowPosition, color: GBUIColor) {
        this.enabled = enabled
        this.type = type
        this.position = position
        // Shadows grow with the level. From LEVEL2 on, blur is twice the y offset: 3/6, 6/12 and
        // 20/40.
        when (type) {
            GBUIShadow.ShadowLevels.LEVEL1 -> {
                this.color = color
                offset = GBUIOffset(0, 1)
                blur = 3
                opacity = 0.2f
            }
            GBUIShadow.ShadowLevels.LEVEL2 -> {
                this.color = color
                offset = GBUIOffset(0, 3)
                blur = 6
                opacity = 0.2f
            }
            GBUIShadow.ShadowLevels.LEVEL3 -> {
                this.color = color
                offset = GBUIOffset(0, 6)
                blur = 12
                opacity = 0.2f
            }
            GBUIShadow.ShadowLevels.LEVEL4 -> {
                this.color = color
                offset = GBUIOffset(0, 20)
                blur = 40
                opacity = 0.3f
            }
            else -> {
            }
        }
    }

    /**
     * Type is forced to CUSTOM, so explicit values matching a preset still do not equal that
     * preset.
     */
    constructor(enabled: Boolean, position: ShadowPosition, color: GBUIColor, offset: GBUIOffset, blur: Int, opacity: Float) {
        this.enabled = enabled
        this.type = ShadowLevels.CUSTOM
        this.position = position
        this.color = color
        this.offset = offset
        this.blur = blur
        this.opacity = opacity
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIShadow) return false

        // Because type is compared, a LEVEL1 shadow and a custom shadow with identical numbers are
        // unequal.
        return (enabled == other.enabled &&
                type == other.type &&
                position == other.position &&
                color == other.color &&
                offset == other.offset &&
                blur == other.blur &&
                opacity == other.opacity)
    }

    /**
     * Hashes exactly the fields equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            enabled,
            type,
            position,
            color,
            offset,
            blur,
            opacity
        )
    }

}
