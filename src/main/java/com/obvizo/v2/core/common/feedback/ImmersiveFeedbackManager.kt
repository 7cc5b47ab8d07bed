package com.obvizo.v2.core.common.feedback

import android.view.HapticFeedbackConstants
import android.view.View
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName

object ImmersiveFeedbackManager {
    /** A haptic feedback on [view]: a key press for a player control, a tick for a page change. */
    fun performFeedback(name: FeedbackName, view: View) {
        // Only PAGER gets the tick; every other name, CONTROLPLAYER included, gets the key press.
        view.performHapticFeedback(
            if (name == FeedbackName.PAGER) HapticFeedbackConstants.CLOCK_TICK else HapticFeedbackConstants.VIRTUAL_KEY
        )
    }
}
