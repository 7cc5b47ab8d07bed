/*
 * Loading store actions; the store keeps only DisplayLoadingAction, so any other action clears the
 * loading state to null.
 */
package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingType

sealed class LoadingActions {
    class DisplayLoadingAction(val type: LoadingType = LoadingType.PROGRESS, val message: String = "") : LoadingActions()

    class DismissLoadingAction : LoadingActions()
}
