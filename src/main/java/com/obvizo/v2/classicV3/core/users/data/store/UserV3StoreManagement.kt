package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement

object UserV3StoreManagement {

    @Volatile
    private var subscribed = false

    fun getSelectorStore() = Selectors

    /** Reads the user's status from the API; without a session the user has no subscription. */
    suspend fun refreshSubscriptionState() =
        setSubscriptions(if (JWTStoreManagement.token != null) GBSubscriptionManager.getSubscriptionsFromAPI() else emptyList())

    fun setSubscriptions(subscriptions: List<GBApiSubscription>) {
        // Subscribed when at least one subscription is active; an empty list clears it.
        subscribed = subscriptions.any { it.isActive }
    }

    object Selectors {
        /** The user has a session with the GB API (signed in anonymously to buy or restore). */
        fun getIsLoggedIn(): Boolean? = JWTStoreManagement.token != null

        fun isUserSubscribed(): Boolean = UserV3StoreManagement.subscribed
    }
}
