/*
 * Moves a hint label up by its own height while shrinking its text size, both over one shared
 * duration. The superclass is built with 0 and -labelDim.h as its translate values, and play
 * starts the inherited translateY animator alongside a separate ValueAnimator for the text size.
 * Nothing happens if the weak reference has been cleared or the target is not a GBUITextView.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslate(labelDim: GBUIDimension, duration: Int) : GBUIAnimationTranslate(0f, -labelDim.h, duration) {

    /**
     * Defaults the duration to 200, which play hands to the ValueAnimator as milliseconds.
     */
    constructor(labelDim: GBUIDimension) : this(labelDim, 200)

    override fun play(target: WeakReference<View>) {
        val item = target.get()

        if (item is GBUITextView) {

            // Animate hint translateY
            translateY(item).start()

            // Animate hint scale down
            val finalTextSize = GBUiUtils.convertPxToSp(item.context, item.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)).toFloat()
            val valueAnimator = ValueAnimator.ofFloat(item.viewTextSize, finalTextSize)
            valueAnimator.duration = duration.toLong()
            // Each frame pushes the interpolated size into animTextSize.
            valueAnimator.addUpdateListener {
                val animatedValue = valueAnimator.animatedValue as Float
                item.animTextSize(animatedValue)
            }

            valueAnimator.start()

        }
    }

}
