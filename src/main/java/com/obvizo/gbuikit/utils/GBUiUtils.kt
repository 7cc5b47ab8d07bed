/*
 * Converts dp to px and px to sp with the display's density factors. For example, 16 dp at density
 * 2.0 gives 32 px.
 */
package com.obvizo.gbuikit.utils

import android.content.Context

object GBUiUtils {

    @JvmStatic
    fun convertDpToPixel(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun convertPxToSp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity
}
