package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

/** One subscription of the user as the GB API lists it. */
class GBApiSubscription(json: JSONObject?) {
    /**
     * Only the exact status "active" counts. A null json or a missing status means inactive.
     */
    val isActive = json?.optString("status") == "active"
}
