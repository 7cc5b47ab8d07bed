/*
 * Builds a one-shot horizontal bounce for one view. init wraps the view, and bounce and duration
 * store the values. build makes a fresh ObjectAnimator on translationX with a BounceInterpolator
 * and wraps it in an Animation whose play starts it.
 */
package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.BounceInterpolator

/**
 * `GBUIViewAnimator.init(view).bounce(from, to).duration(ms).build().play()`: translationX goes
 * from `from` to `to` with a bounce at the end.
 */
class GBUIViewAnimator private constructor(private val view: View) {
    private var from = 0f
    private var to = 0f
    /**
     * Used when duration is never called. from and to start at 0, so without bounce the animation
     * holds translationX at 0.
     */
    private var ms = 300L

    fun bounce(from: Float, to: Float) = apply { this.from = from; this.to = to }

    fun duration(ms: Int) = apply { this.ms = ms.toLong() }

    fun build() = Animation(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to).apply {
        duration = ms
        interpolator = BounceInterpolator()
    })

    class Animation internal constructor(private val animator: Animator) {
        fun play() = animator.start()
    }

    companion object {
        @JvmStatic
        fun init(view: View) = GBUIViewAnimator(view)
    }
}
