/*
 * Abstract contract for each external analytics provider. It has a one-time setup and start and
 * stop hooks that take the current activity, which may be null. It then has one method per kind of
 * tracked event, from page views and location to account, search, sharing and free-form events.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager

/** A stats service, initialised once by StatsManager and told of each resumed activity. */
abstract class AbsBaseStatsProvider {
    abstract fun initProvider()
    abstract fun startTrackingStats(currentActivity: Activity?)
    abstract fun stopTrackingStats(currentActivity: Activity?)
    abstract fun trackLocation(location: Location?)
    abstract fun trackPageView(screenType: String?, screenUid: String?)
    abstract fun trackSharing(item: StatsManager.SharedStatsItem?)
    abstract fun trackLogout()
    abstract fun trackEventWithCustomParams(mediaEvent: String, infos: HashMap<String, String>?)
    abstract fun trackLogin(loginType: String)
    abstract fun trackSearch(searchItem: StatsManager.SearchStatsItem)
    abstract fun trackSignUp(loginType: String)
    abstract fun trackEvent(category: String?, action: String?, label: String?)
}
