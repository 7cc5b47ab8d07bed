package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog

object SubscriptionAlertPopup {

    /** Shows [message] on the activity in front (from any thread); logged when there is none. */
    fun displayAlertPopup(message: String) {
        Handler(Looper.getMainLooper()).post {
            // Looked up when the post runs, so the popup goes to whichever activity is in front at
            // that moment.
            val activity = GBApplication.getResumedActivity()
            if (activity == null) GBLog.w("SubscriptionAlertPopup", "No activity to show: $message")
            else AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
