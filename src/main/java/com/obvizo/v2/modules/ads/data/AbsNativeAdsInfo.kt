package com.obvizo.v2.modules.ads.data

import android.os.SystemClock

/** A loaded native ad whose provider object is [T]. */
abstract class AbsNativeAdsInfo<T>(private val id: String, protected var nativeAd: T?) {
    /**
     * elapsedRealtime ignores wall-clock changes and counts deep sleep; 3_600_000 ms is one hour.
     */
    private val loadedAt = SystemClock.elapsedRealtime()

    fun getId() = id

    /** The ad's title; null once destroyed. */
    abstract fun getHeadline(): String?

    /** Ad networks allow showing a native ad within the hour after its load. */
    fun isExpired() = SystemClock.elapsedRealtime() - loadedAt > 3_600_000

    /**
     * Only clears the reference; the provider's ad object is not told.
     */
    fun destroy() {
        nativeAd = null
    }
}
