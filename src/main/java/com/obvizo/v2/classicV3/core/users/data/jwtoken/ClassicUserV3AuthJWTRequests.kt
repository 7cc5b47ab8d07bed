package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.network.HttpRequests
import com.obvizo.v2.core.common.utils.network.HttpResultAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** GB API calls with the bearer token of [JWTStoreManagement]; a 401 drops that token. */
object ClassicUserV3AuthJWTRequests {

    /** With the kept token, if any; the app passes no [params]. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun get(url: String, params: Map<String, String>?): HttpResultAuth = request("GET", url, JWTStoreManagement.token, null)

    /** Acts for the user, so it first signs in anonymously when there is no session. */
    suspend fun post(url: String, body: JSONObject): HttpResultAuth =
        request("POST", url, JWTStoreManagement.requireToken(), body.toString())

    private suspend fun request(method: String, url: String, token: String?, body: String?): HttpResultAuth {
        // The network call runs on IO, and the 401 handling below runs back on the caller's
        // dispatcher.
        val result = withContext(Dispatchers.IO) { HttpRequests.request(method, url, token, body) }
        // Only the token this request used is dropped, so a newer one fetched meanwhile survives.
        // The next post signs in again.
        if (result.code == 401 && token != null) JWTStoreManagement.dropToken(token)
        return result
    }
}
