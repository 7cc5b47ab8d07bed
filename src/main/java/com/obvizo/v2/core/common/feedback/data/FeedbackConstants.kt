package com.obvizo.v2.core.common.feedback.data

/**
 * Only PAGER has a feedback of its own.
 */
object FeedbackConstants {
    /** What a feedback answers: a player control tapped, a banner page changed. */
    enum class FeedbackName { CONTROLPLAYER, PAGER }
}
