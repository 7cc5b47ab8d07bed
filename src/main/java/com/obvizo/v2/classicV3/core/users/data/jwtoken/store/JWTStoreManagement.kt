package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.HttpRequests
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The user's session with the GB API: an anonymous JWT, null until one is needed. */
object JWTStoreManagement {

    /**
     * Serialises fetching and dropping, so concurrent callers share one anonymous sign-in instead
     * of each creating one.
     */
    private val mutex = Mutex()

    @Volatile
    var token: String? = null
        private set

    fun dispatchAsyncAction(action: JWTActions) {
        CoroutineScope(Dispatchers.IO).launch {
            // Purchases are restored only once a session exists; without one, nothing is
            // attempted.
            if (action is JWTActions.GetAnonymousTokenAction && requireToken() != null && action.restorePurchases)
                GBSubscriptionManager.isRestorable(reloadSubscriptionFromAPI = true)
        }
    }

    /** The kept token, or a new anonymous one from the API; null when none can be had. */
    suspend fun requireToken(): String? = mutex.withLock {
        token ?: withContext(Dispatchers.IO) { HttpRequests.request("POST", Settings.getApiBaseUrl() + "/auth/anonymous", null, null) }.let {
            // A failed call, a non-2XX status or a body without a token all leave the token null,
            // so the next call retries.
            token = if (it.is2XX()) runCatching { JSONObject(it.body).getString("token") }.getOrNull() else null
            if (token == null) GBLog.w("JWTStoreManagement", "No anonymous token (${it.code})")
            token
        }
    }

    /** Forgets [rejected] when it is still the kept token (the API refused it). */
    suspend fun dropToken(rejected: String) = mutex.withLock {
        if (token == rejected) token = null
    }
}
