/*
 * Robolectric tests for the UI style classes. They check that gradients map fractional start and
 * end points into a box and that the shader factory needs two colours and scales to the size it is
 * given. They also check that shadow presets carry fixed offset, blur and opacity yet never equal
 * a custom shadow built with those same values.
 */
package com.obvizo.gbuikit

import android.graphics.Color.BLUE
import android.graphics.Color.RED
import android.graphics.LinearGradient
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels.*
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowPosition.EXTERNAL
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GBUIStylesTest {
    private val two = intArrayOf(RED, BLUE)

    /**
     * Reads the start and end coordinates that the gradient holds, in the order x0, y0, x1, y1.
     */
    private fun points(g: Any) = listOf("mX0", "mY0", "mX1", "mY1")
        .map { LinearGradient::class.java.getDeclaredField(it).apply { isAccessible = true }.getFloat(g) }

    @Test
    fun gradientMidpointsLieInsideABoxOffTheOrigin() {
        val box = floatArrayOf(100f, 20f, 300f, 60f)
        fun at(vararg p: Float) = points(GBUIGradient(true, two, p[0], p[1], p[2], p[3]).getLinearGradientForCoordinates(box[0], box[1], box[2], box[3]))
        // The box spans x 100 to 300 and y 20 to 60. Start (0.5, 1) gives (100 + 0.5 × 200, 20 + 1
        // × 40) = (200, 60), and end (0, 0.5) gives (100, 40).
        assertEquals(listOf(200f, 60f, 100f, 40f), at(0.5f, 1f, 0f, 0.5f))
        // Start (0, 0.5) gives (100, 40) and end (0.5, 0) gives (200, 20).
        assertEquals(listOf(100f, 40f, 200f, 20f), at(0f, 0.5f, 0.5f, 0f))
    }

    @Test
    fun shaderFactoryNeedsTwoColoursAndScalesToTheBox() {
        // A single colour yields no shader factory.
        assertNull(GBUIGradient(true, intArrayOf(RED), 0f, 0.5f, 1f, 0.5f).getShaderFactory())
        val g = GBUIGradient(true, two, 0f, 0.5f, 1f, 0.25f)
        // Resizing to 200 by 50 maps start (0, 0.5) to (0, 25) and end (1, 0.25) to (200, 12.5).
        assertEquals(listOf(0f, 25f, 200f, 12.5f), points(g.getShaderFactory()!!.resize(200, 50)))
        // Equality compares the colour values, not the array object.
        assertEquals(g, GBUIGradient(true, intArrayOf(RED, BLUE), 0f, 0.5f, 1f, 0.25f))
    }

    @Test
    fun shadowPresetsNeverEqualACustomShadowWithTheirValues() {
        val red = GBUIColor(RED)
        // Each preset level paired with its expected y offset, blur and opacity.
        for ((level, v) in listOf(LEVEL1 to Triple(1, 3, .2f), LEVEL2 to Triple(3, 6, .2f), LEVEL3 to Triple(6, 12, .2f), LEVEL4 to Triple(20, 40, .3f))) {
            val preset = GBUIShadow(true, level, EXTERNAL, red)
            val custom = GBUIShadow(true, EXTERNAL, red, GBUIOffset(y = v.first), v.second, v.third)
            assertEquals(listOf(custom.offset, custom.blur, custom.opacity, red), listOf(preset.offset, preset.blur, preset.opacity, preset.color))
            assertEquals(preset, GBUIShadow(true, level, EXTERNAL, GBUIColor(RED)))
            // The values match, yet the custom shadow differs from the preset, so equality depends
            // on more than these resulting values.
            assertNotEquals(custom, preset)
        }
    }
}
