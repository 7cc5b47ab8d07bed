package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import java.lang.ref.WeakReference

/**
 * Moves a view vertically from [fromY] to [toY] (translationY, px) over [duration] ms.
 */
open class GBUIAnimationTranslate(private val fromY: Float, private val toY: Float, val duration: Int) {

    open fun play(target: WeakReference<View>) {
        // The view may already be gone by the time play is called; then nothing plays.
        target.get()?.let { translateY(it).start() }
    }

    protected fun translateY(view: View): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY).setDuration(duration.toLong())
}
