package com.obvizo.v2.core.data.images.plugins

import android.widget.ImageView

/**
 * Fades a loaded image in when it is shown.
 */
class FadeDisplayImagePlugin {
    fun onImageDisplayed(view: ImageView) {
        // Starts from transparent so each display fades in over 300 ms.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300).start()
    }
}
