package com.obvizo.v2.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement

/**
 * The == true check treats a null logged-in flag as signed out.
 */
object GBApiUserHelper {
    /** A signed-in user's subscription turns the ads off; false without a user. */
    fun isAdsDisabledForCachedUser() =
        with(UserV3StoreManagement.getSelectorStore()) { getIsLoggedIn() == true && isUserSubscribed() }
}
