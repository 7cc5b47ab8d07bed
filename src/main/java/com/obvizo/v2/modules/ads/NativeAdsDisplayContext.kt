package com.obvizo.v2.modules.ads

import android.app.Activity
import java.lang.ref.WeakReference

/** Where native ads are shown; a new identifier flushes the ads shown in the former context. */
sealed class NativeAdsDisplayContext(activity: Activity?, private val identifier: String) {
    /**
     * Weak, so a held context does not keep a finished activity alive.
     */
    private val activityRef = WeakReference(activity)
    val activity: Activity? get() = activityRef.get()

    fun getIdentifier() = identifier

    /** One identifier per home activity, so a recreated home drops the former one's consumers. */
    class HomeDisplayContext(activity: Activity) : NativeAdsDisplayContext(activity, "home@" + System.identityHashCode(activity))

    /**
     * No activity and a fixed identifier.
     */
    object Unknown : NativeAdsDisplayContext(null, "unknown")
}
