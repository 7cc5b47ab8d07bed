/*
 * Contract of the classic V3 bridge: a subscriptions manager that reports whether the user is
 * subscribed.
 */
package com.obvizo.v2.modules.classicV3.interfaces

interface IClassicV3ModuleInterface {
    val subscriptionsManager: SubscriptionsManager

    interface SubscriptionsManager {
        val isUserSubscribed: Boolean
    }
}
