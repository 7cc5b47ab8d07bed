package com.obvizo.v2.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app-wide loading state: the loading shown, or null. */
object AppStateStoreManagement {

    /**
     * Null means no loading shown; a DismissLoadingAction is stored as null by the as? cast.
     * Several async dispatches before the main thread runs deliver only the last.
     */
    private val loading = MutableLiveData<LoadingActions.DisplayLoadingAction?>(null)

    fun getLoadingLiveData(): LiveData<LoadingActions.DisplayLoadingAction?> = loading

    /** From any thread; applied later on the main thread. */
    fun dispatchAsyncAction(action: LoadingActions) = loading.postValue(action as? LoadingActions.DisplayLoadingAction)

    /** Applied on the main thread before it returns. */
    suspend fun dispatchSynchAction(action: LoadingActions) = withContext(Dispatchers.Main.immediate) {
        // Main.immediate skips the dispatch when already on the main thread, so the value is set
        // before return.
        loading.value = action as? LoadingActions.DisplayLoadingAction
    }
}
