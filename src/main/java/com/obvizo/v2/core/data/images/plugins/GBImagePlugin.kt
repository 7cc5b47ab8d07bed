package com.obvizo.v2.core.data.images.plugins

import android.widget.ImageView

/**
 * Runs when a loaded image is shown.
 */
fun interface GBImagePlugin {
    fun onImageDisplayed(view: ImageView)
}
