/*
 * Robolectric tests drive the subscription manager, imported as M, through the subscribe and
 * restore buttons of a detail screen, a local API server and the Google Play billing bridge. Each
 * test starts anonymous, with no stored subscriptions, a reset manager, dismissed loading and a
 * freshly started server, which is stopped afterwards. The helpers share that state: buy arms the
 * bridge to pay the next purchase, clicks the monthly offer and waits until the user store reports
 * a subscription, and session swaps the JWT before a restore. loadings and popup read the loading
 * LiveData and the latest alert, which the assertions compare with the expected flow.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.stubs.GBApiServer
import com.obvizo.v2.GBApplication
import com.obvizo.v2.TestSupport
import com.obvizo.v2.TestSupport.waitFor
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager as M
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.common.activities.DetailActivity
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.gbgoogleplaybillingmodule.GooglePlayBillingModuleBridge
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GBSubscriptionManagerTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards; only the API answer test
     * writes server data into it.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: GBApiServer
    /**
     * Matched by exact equality against TextView text, so it must be the offer label exactly as
     * rendered, price and euro sign included.
     */
    private val monthly = "Premium monthly 4,99 €"
    /**
     * A getter rather than a stored value, so each waitFor poll reads the user store again.
     */
    private val subscribed get() = UserV3StoreManagement.getSelectorStore().isUserSubscribed()

    @Before
    fun reset() {
        // Drops any token and clears stored subscriptions before the manager reset, so no test
        // inherits another's session or purchases.
        session(false)
        M.resetManager()
        // The dismissal is dispatched asynchronously; idling the main looper lets it land, so the
        // loading value a test first observes is the dismissed one.
        AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
        shadowOf(Looper.getMainLooper()).idle()
        server = TestSupport.startServer()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun subscribeButtonBuysAndTheApiAcknowledges() {
        val root = open()
        val seen = loadings()
        // Clicked before the bridge is armed, so this purchase goes unpaid before buy makes a paid
        // one.
        root.click(monthly)
        shadowOf(Looper.getMainLooper()).idle()
        buy(root)
        // single() also fails if more than one purchase was acknowledged.
        assertEquals("premium_monthly", M.getAcknowledgedPurchases().single().productId)
        // A second click while subscribed ends in the already-subscribed popup rather than a new
        // purchase.
        root.click(monthly)
        waitFor { popup() == Languages.getIAPRestoreAlreadySubscribed() }
        // Unpaid: dismissed at once; paid: shown until the refresh after the acknowledgement ends.
        assertEquals(listOf(null, null, LoadingType.PROGRESS, LoadingType.PROGRESS_DIALOG, null), seen)
    }

    @Test
    fun sandboxAppLoadsOffersFromTheApiAndCannotBuy() {
        Settings.get("app").put("sandbox", true)
        // With the configured subscriptions removed, the two offers can only come from the API.
        Settings.get("commerce").remove("subscriptions")
        // Cleared first so the size check below cannot pass on a list left by an earlier test.
        M.mSubscriptionsDetailsLive.value = arrayListOf()
        M.loadAppSubscriptions()
        waitFor { M.mSubscriptionsDetailsLive.value!!.size == 2 }
        assertEquals(GBProductDetails("premium_yearly", "Premium yearly", "49,99 €"), M.mSubscriptionsDetailsLive.value!![1])
        M.initSubscriptionProcess(GBApplication.getAppContext(), "premium_yearly")
        M.initRestoreProcess(GBApplication.getAppContext())
        // Both the purchase and the restore attempt are refused with a toast in sandbox mode,
        // hence two toasts.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(Languages.getSandboxDisabledFeature(), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resetForgetsPurchasesAndAnEmptyStoreReloadsTheStateFromTheApi() {
        buy(open())
        assertEquals("premium_monthly", M.getProduct())
        M.resetManager()
        // Lets the work posted by the reset finish before the purchase state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(M.getFirstPurchase())
        assertEquals("", M.getProduct())
        // With the store emptied, the subscribed state awaited below can only come back from the
        // API.
        UserV3StoreManagement.setSubscriptions(emptyList())
        M.loadAppSubscriptions()
        waitFor { subscribed }
    }

    @Test
    fun restoreFollowsTheSessionAndPurchasesThenFinishesTheCallback() {
        val root = open()
        val restore = Languages.getIAPRestore()
        root.click(restore)
        // Without a session or purchases, the restore ends in the invalid-restore popup.
        waitFor { popup() == Languages.getIAPRestoreInvalid() }
        // Records the subscribed state at each finish of the flow, in order of the calls.
        val finished = CopyOnWriteArrayList<Boolean>()
        val callBack = object : M.ISubscriptionFlowCallback {
            override fun onFlowFinish() { finished += subscribed }
        }
        // Nothing has been bought yet, so the flow finishes with false.
        M.isRestorable(true, callBack)
        waitFor { finished == listOf(false) }
        buy(root)
        session(false) // anonymous with purchases: a token, then the restore
        root.click(restore)
        waitFor { subscribed }
        session(true) // logged in, not subscribed: the restorable check
        root.click(restore)
        waitFor { subscribed }
        session(true)
        M.isRestorable(callBack = callBack)
        // The second finish comes after the purchase and restores, so it records true.
        waitFor { finished == listOf(false, true) }
        // Other tests' activities may show the loading as a ProgressDialog.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it !is ProgressDialog })
    }

    @Test
    fun userSubscriptionsDismissTheProgressDialogOnEveryAnswer() {
        server.stop()
        val dir = tmp.root.toPath()
        // The server's data declares one subscription for product "p".
        Files.writeString(dir.resolve("data.json"), """{"subscriptions":[{"productId":"p"}]}""")
        // A file served at images/users/me/subscriptions whose body is not JSON.
        Files.writeString(Files.createDirectories(dir.resolve("images/users/me")).resolve("subscriptions"), "not json")
        server = TestSupport.startServer(dir.resolve("data.json").toString())
        val base = Settings.getApiBaseUrl()
        val seen = loadings()
        // Moving the base URL under /images makes the subscriptions request hit the non-JSON file
        // above.
        Settings.get("app").put("apibaseurl", "$base/images") // a 200 that is not JSON
        assertTrue(runBlocking { M.getSubscriptionsFromAPI() }.isEmpty())
        Settings.get("app").put("apibaseurl", base) // 401: no session
        assertTrue(runBlocking { M.getSubscriptionsFromAPI() }.isEmpty())
        // A purchase success for "p" opens a session and subscribes the user, after which the API
        // answers with the active subscription.
        M.onSubscriptionPurchaseSuccess(arrayListOf(GBPurchase(PurchaseState.PURCHASED, false, "app", "p", "t", "o")))
        waitFor { subscribed }
        assertTrue(runBlocking { M.getSubscriptionsFromAPI() }.single().isActive)
        // One null from registering the observer, then a PROGRESS_DIALOG and a dismissal for each
        // of four requests, the three direct calls among them: [null, PD, null, PD, null, PD,
        // null, PD, null], so the dialog closes on the non-JSON, the 401 and the successful answer
        // alike.
        assertEquals(listOf(null) + List(4) { listOf(LoadingType.PROGRESS_DIALOG, null) }.flatten(), seen)
    }

    /**
     * Builds and sets up the detail screen for section "12" from its fetched items and returns the
     * window's root view, which click and find search.
     */
    private fun open(): View = Robolectric.buildActivity(DetailActivity::class.java, NavigationAndDetailsFactory.createDetailIntent(
        "12", GBItem.fetchSectionItems("12", 4), 2, GBApplication.getAppContext())).setup().get().window.decorView

    private fun buy(root: View) {
        (GBGooglePlayBillingModuleManager().bridgeImplementation as GooglePlayBillingModuleBridge).payNextPurchase()
        root.click(monthly)
        waitFor { subscribed }
    }

    /**
     * Blocks on the suspending token calls; a logged-in session gets a new token, and both kinds
     * start with no stored subscriptions.
     */
    private fun session(loggedIn: Boolean) = runBlocking {
        JWTStoreManagement.token?.let { JWTStoreManagement.dropToken(it) }
        if (loggedIn) JWTStoreManagement.requireToken()
        UserV3StoreManagement.setSubscriptions(emptyList())
    }

    /**
     * The observer is never removed; LiveData delivers its current value on registration, which is
     * why each recorded list starts with null.
     */
    private fun loadings() = ArrayList<LoadingType?>().also { AppStateStoreManagement.getLoadingLiveData().observeForever { t -> it += t?.type } }

    /**
     * Null when no alert has been shown yet.
     */
    private fun popup() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    /**
     * The !! fails the test at once when no view carries the text.
     */
    private fun View.click(text: String) = find(text)!!.performClick()

    /**
     * Depth-first and pre-order: returns the first TextView whose whole text matches, searching a
     * group's children in index order.
     */
    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }
}
