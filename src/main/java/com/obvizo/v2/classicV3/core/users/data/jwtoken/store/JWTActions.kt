package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

/**
 * A new action type does nothing until dispatchAsyncAction handles it.
 */
sealed class JWTActions {
    /** Gets an anonymous session; [restorePurchases] then restores the store purchases to it. */
    class GetAnonymousTokenAction(val restorePurchases: Boolean) : JWTActions()
}
