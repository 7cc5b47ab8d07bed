/*
 * Keeps the app's subscription state and runs its purchase, acknowledgement and restore flows.
 * Offers come from the backend API in sandbox apps and from the Google Play billing module
 * otherwise. Billing results arrive through the listener callbacks and fill mPurchasesListLive.
 * That list is what acknowledgement, restore and transfer read, so those flows only see purchases
 * once a result has arrived. The loading indicator shown when a purchase starts is dismissed by a
 * purchase failure, a failed acknowledgement or the subscription-state refresh.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GBSubscriptionManager : OnSubscriptionPurchaseResultListener {

    val TAG = GBSubscriptionManager::class.java.simpleName
    /**
     * Holds the offer list. When the billing module is active, init swaps in the bridge's own
     * LiveData, so readers should take this reference after the object is first used.
     */
    var mSubscriptionsDetailsLive =  MutableLiveData<ArrayList<GBProductDetails>>(arrayListOf())
        private set
    /**
     * Starts as an empty list, and the shown code only stores non-null lists here; the !! reads in
     * getAcknowledgedPurchases and sendAcknowledgement rely on that.
     */
    var mPurchasesListLive = MutableLiveData<ArrayList<GBPurchase>>(arrayListOf())
        private set
    var mOnPurchaseFlowStateLive = MutableLiveData<PurchaseFlowState>(PurchaseFlowState.UNKNOWN)
        private set

    init {
        if (GBGooglePlayBillingModuleManager().isModuleActivated())
            mSubscriptionsDetailsLive = GBGooglePlayBillingModuleManager().getBridgeImplementation().getSubscriptionProductDetails()
    }

    /**
     * Sandbox apps read offers from the backend on an IO coroutine; other apps ask the billing
     * bridge from a Main-thread coroutine.
     */
    fun loadAppSubscriptions() {
        if (GBApplication.isSandboxApp()) {
            loadAppSubscriptionsFromGBApi()
        } else {
            CoroutineScope(Dispatchers.Main).launch { fetchAppSubscriptions() }
        }
    }

    private suspend fun fetchAppSubscriptions() {
        when (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            true -> GBGooglePlayBillingModuleManager().getBridgeImplementation().getAppSubscriptions()
            // With the module off, nothing is loaded and the current offer list stays as it is.
            false -> GBLog.e(TAG, "The Google Billing module is disabled. Please contact our support to enable this module.")
        }
    }

    private fun loadAppSubscriptionsFromGBApi() {
        CoroutineScope(Dispatchers.IO).launch {
            fetchAppSubscriptionsFromGBApi()
        }
    }
    private suspend fun fetchAppSubscriptionsFromGBApi() {
        val response = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getAppSubscriptionsUrl(), null)
        if (!response.is2XX()) {
            GBLog.w(TAG, "Impossible to get the subscriptions of the app")
            return
        }
        // A body that is not a JSON array becomes an empty array, so an empty list is posted and
        // any shown offers are cleared.
        val offers = try { JSONArray(response.body) } catch (e: Exception) { JSONArray() }
        // postValue is used because this runs on an IO thread. Non-object entries are dropped: for
        // [{"productId":"a"},5] only one offer is kept, with title and price set to "" because
        // optString returns that for missing keys.
        mSubscriptionsDetailsLive.postValue((0 until offers.length()).mapNotNullTo(ArrayList<GBProductDetails>()) { i ->
            offers.optJSONObject(i)?.let { GBProductDetails(it.optString("productId"), it.optString("title"), it.optString("price")) }
        })
    }

    /**
     * The checks run in order. Sandbox apps get a toast. A user with an acknowledged purchase is
     * sent to restore instead of buying again. Otherwise the flow needs the active module and an
     * Activity, and without them nothing happens.
     */
    fun initSubscriptionProcess(context: Context, subscriptionId: String) {
        if (GBApplication.isSandboxApp()) {
            Utils.showSandboxDisableFeatureToast()
        } else if (getAcknowledgedPurchases().isNotEmpty()) {
            initRestoreProcess(context)
        } else if (GBGooglePlayBillingModuleManager().isModuleActivated() && context is Activity) {
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DisplayLoadingAction())
            GBGooglePlayBillingModuleManager().getBridgeImplementation().launchSubscriptionFlow(context, subscriptionId)
        }
    }

    override fun onSubscriptionPurchaseSuccess(gbPurchaseList: ArrayList<GBPurchase>) {
        // Copies the caller's list so later changes to it do not alter the stored list. The
        // elements are shared, not copied. setValue must run on the main thread.
        mPurchasesListLive.value = ArrayList(gbPurchaseList)
        if (gbPurchaseList.isNotEmpty()) {
            for (purchase in gbPurchaseList) {
                // Acknowledgement finishes asynchronously, so the size check does not change
                // during this loop. Every purchased, unacknowledged purchase in one result is
                // sent, but only if none was acknowledged before.
                if (purchase.purchaseState == PurchaseState.PURCHASED && !purchase.isAcknowledged && getAcknowledgedPurchases().size == 0) {
                    acknowledgePurchase(purchase)
                }
            }
        } else {
            // An empty result means no purchases are held, so only the subscription state is
            // refreshed.
            CoroutineScope(Dispatchers.IO).launch {
                handleEmptyPurchases()
            }
        }
    }

    private suspend fun handleEmptyPurchases() {
        UserV3StoreManagement.refreshSubscriptionState()
    }

    override fun onSubscriptionPurchaseFailure() {
        AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
    }

    private fun acknowledgePurchase(purchase: GBPurchase) {
        val jsonPurchase = GBSubscriptionsRequestUtils.getAcknowledgePurchaseJsonParams(purchase.packageName, purchase.productId, purchase.purchaseToken, purchase.orderId)
        CoroutineScope(Dispatchers.IO).launch { sendAcknowledgement(jsonPurchase, purchase) }
    }

    private suspend fun sendAcknowledgement(jsonPurchase: JSONObject, purchase: GBPurchase) {
        val response = ClassicUserV3AuthJWTRequests.post(GBSubscriptionsRequestUtils.getAcknowledgePurchaseUrl(), jsonPurchase)
        if (response.is2XX()) {
            // Marks the shared purchase instance. A new list is posted so that observers see a
            // changed value, even though the elements are the same objects.
            purchase.isAcknowledged = true
            mPurchasesListLive.postValue(ArrayList(mPurchasesListLive.value!!))
            // The refresh also dismisses the loading of the purchase flow.
            UserV3StoreManagement.refreshSubscriptionState()
        } else {
            GBLog.w(TAG, "Impossible to acknowledge the purchase ${purchase.orderId}")
            // The loading is dismissed here because the refresh that would otherwise dismiss it
            // does not run on failure.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        }
    }

    /**
     * A logged-in user is checked against the stored subscription. An anonymous user with no
     * purchases at all, acknowledged or not, sees the invalid-restore popup. Otherwise an
     * anonymous token is requested.
     */
    fun initRestoreProcess(context: Context) {
        if (GBApplication.isSandboxApp())
            Utils.showSandboxDisableFeatureToast()
        else {
            //Check if the user is logged in
            if (UserV3StoreManagement.getSelectorStore().getIsLoggedIn() == true) {
                loggedRestoreProcessFlow()
            } else if (mPurchasesListLive.value.isNullOrEmpty()) {
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid())
            } else {
                JWTStoreManagement.dispatchAsyncAction(JWTActions.GetAnonymousTokenAction(true))
            }
        }
    }

    private fun loggedRestoreProcessFlow() {
        if (UserV3StoreManagement.getSelectorStore().isUserSubscribed()) {
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreAlreadySubscribed())
        } else {
            isRestorable()
        }
    }

    /**
     * All the work runs on an IO coroutine, so this returns at once.
     */
    fun isRestorable(isOnResume: Boolean = false, callBack: ISubscriptionFlowCallback? = null, reloadSubscriptionFromAPI: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            restoreSubscriptions(callBack, isOnResume, reloadSubscriptionFromAPI)
        }
    }

    private suspend fun restoreSubscriptions(callBack: ISubscriptionFlowCallback?, isOnResume: Boolean, reloadSubscriptionFromAPI: Boolean) {
        // takeIf turns an empty token list into null, which makes transferSubscriptions finish the
        // flow without a request.
        val purchaseTokens = getAcknowledgedPurchases().mapTo(ArrayList<String>()) { it.purchaseToken }.takeIf { it.isNotEmpty() }
        // On resume the popup is suppressed, so a silent check does not alert the user.
        if (purchaseTokens == null && !isOnResume)
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid())
        if (reloadSubscriptionFromAPI)
            // The refresh is awaited before the transfer starts.
            UserV3StoreManagement.refreshSubscriptionState()
        transferSubscriptions(purchaseTokens, callBack)
    }

    /**
     * A null token list ends the flow at once through the callback, and no request is sent.
     */
    internal fun transferSubscriptions(purchaseTokens: ArrayList<String>?, callBack: ISubscriptionFlowCallback?) {
        if (purchaseTokens == null) {
            callBack?.onFlowFinish()
            return
        }
            CoroutineScope(Dispatchers.IO).launch {
                transferSubscriptionsRequest(purchaseTokens, callBack)
            }
    }


    private suspend fun transferSubscriptionsRequest(purchaseTokens: ArrayList<String>, callBack: ISubscriptionFlowCallback?) {
        val response = ClassicUserV3AuthJWTRequests.post(GBSubscriptionsRequestUtils.getTransferSubscriptionsUrl(), GBSubscriptionsRequestUtils.getTransferJsonParams(purchaseTokens))
        if (response.is2XX()) {
            // The API answers with the user's subscriptions after the transfer.
            val subscriptions = try { JSONArray(response.body) } catch (e: Exception) { JSONArray() }
            // A body that is not an array gives an empty list. A non-object entry reaches
            // GBApiSubscription as null, because optJSONObject returns null for it.
            UserV3StoreManagement.setSubscriptions((0 until subscriptions.length()).map { GBApiSubscription(subscriptions.optJSONObject(it)) })
        } else
            GBLog.w(TAG, "Impossible to transfer the subscriptions")
        // The callback runs after success and after failure, on the IO thread.
        callBack?.onFlowFinish()
        }


    /**
     * Keeps purchases that are both acknowledged and PURCHASED. For example, from
     * [purchased+acknowledged, pending+acknowledged, purchased+unacknowledged] it returns one
     * purchase.
     */
    fun getAcknowledgedPurchases(): ArrayList<GBPurchase> =
        ArrayList<GBPurchase>().apply {
            mPurchasesListLive.value!!.forEach {
                if (it.isAcknowledged && it.purchaseState == PurchaseState.PURCHASED)
                    add(it)
            }
        }

    fun resetManager() {
        // postValue is applied later on the main thread, so a read right after this call may still
        // see the old purchases.
        mPurchasesListLive.postValue(ArrayList())
        if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
            GBGooglePlayBillingModuleManager().getBridgeImplementation().resetManager()
        }
    }


    interface ISubscriptionFlowCallback {
        fun onFlowFinish()
    }

    suspend fun getSubscriptionsFromAPI(): List<GBApiSubscription> {
        // The progress dialog is always dismissed before returning. A failed response or a body
        // that is not an array returns an empty list.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))
        val response = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null)
        val apiSubs = arrayListOf<GBApiSubscription>()
        if (!response.is2XX())
            GBLog.w(TAG, "Impossible to get the subscriptions of the user")
        else
            (try { JSONArray(response.body) } catch (e: Exception) { JSONArray() }).let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    apiSubs += GBApiSubscription(jsonArray.optJSONObject(i))
                }
            }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        return apiSubs
    }

    fun getFirstPurchase(): GBPurchase? {
        val purchases = mPurchasesListLive.value
        // Returns the first purchase in the order of the stored list, or null when the list is
        // empty.
        return if (!purchases.isNullOrEmpty()) purchases[0] else null
    }

    fun getProduct() : String {
        val firstPurchase =  getFirstPurchase()
        // Returns "" when there is no purchase or its productId is null.
        return if((firstPurchase != null) && (firstPurchase.productId != null)){
            firstPurchase.productId
        } else {
            ""
        }
    }
}
