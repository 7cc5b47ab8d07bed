/*
 * Robolectric tests for AdsNativeManager, covering ad counts per list and how loaded ads go to
 * waiting consumers before the pool is filled. They also cover how a failed load or a new display
 * context changes loading, and which settings and subscription state let a section show ads. Each
 * test starts from a reset, re-initialised manager with no subscriptions. Headlines are numbered
 * in the order the tests expect ads to load, and ads(n) builds those headlines.
 */
package com.obvizo.v2.ads.core

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.TestSupport
import com.obvizo.v2.ads.core.indicators.GBNativeAdIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext.HomeDisplayContext
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AdsNativeManagerTest {
    private val m = AdsNativeManager
    /**
     * Lazy, so the two activities are built inside the running test. Being distinct objects, they
     * give distinct home identifiers.
     */
    private val acts by lazy { List(2) { Robolectric.buildActivity(Activity::class.java).get() } }

    private fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * The identifier includes the activity's identity hash, so switching from home(0) to home(1)
     * is a context change.
     */
    private fun home(i: Int) = m.setNativeAdsDisplayContext(HomeDisplayContext(acts[i]))
    /**
     * Takes the next pooled ad and returns its headline, or null when the pool is empty;
     * successive calls return different ads.
     */
    private fun take() = m.getNativeAdFromPool()?.let { m.getAdById(it)?.getHeadline() }
    private fun ads(vararg n: Int) = n.map { "Stand-in ad $it" }

    @Before
    fun clean() {
        UserV3StoreManagement.setSubscriptions(emptyList())
        // The reset is followed by a looper run so that work it queued finishes before initManager
        // starts loading again.
        m.reset()
        idle()
        m.initManager()
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun homeShowsTheStandInAdsAmongItsWidgets() {
        val server = TestSupport.startServer()
        try {
            val home = Robolectric.buildActivity(SplashscreenActivity::class.java).setup().get()
            val root = home.window.decorView
            // Relies on the home list being the first child of the content view's first child.
            val list = (home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
            // Ten widgets, first position 2, interval 3: five ads.
            TestSupport.waitFor { (list.adapter as GBBaseRecyclerAdapter).indicators.count { it is GBNativeAdIndicator } == 5 && "Stand-in ad 2" in TestSupport.visibleTexts(root) }
            // Keeps only the four headers and the first two ads, each replaced by its index in
            // that list, giving their on-screen order.
            val t = TestSupport.visibleTexts(root).map { t -> listOf("Latest news", "All episodes", "Videos", "Photos", *ads(1, 2).toTypedArray()).indexOf(t) }.filter { it >= 0 }
            // The first ad after the first widget, the second after the third.
            assertEquals(listOf(0, 4, 1, 2, 5, 3), t)
        } finally {
            server.stop()
        }
    }

    @Test
    fun numberOfAds() {
        // (10, 2, 3): one ad at position 2, then one after each further 2 items, that is items
        // 2-3, 4-5, 6-7 and 8-9, so 5 ads. First positions 0 and 11 lie outside 1..10, giving 0.
        // Interval 1 gives only the first ad.
        assertEquals(listOf(5, 0, 0, 1), listOf(m.getNumberOfAdsForList(10, 2, 3), m.getNumberOfAdsForList(10, 0, 3), m.getNumberOfAdsForList(10, 11, 3), m.getNumberOfAdsForList(10, 2, 1)))
    }

    @Test
    fun waitingConsumersFirstThenThePoolToppedUp() {
        home(0)
        val c = List(3) { m.registerConsumer() }
        // The second consumer is removed before the looper runs, so it never receives an ad.
        m.unregisterConsumer(c[1])
        idle()
        // Waiting consumers are served first, in registration order: ads 1 and 2.
        assertEquals(ads(1, 2), listOf(c[0], c[2]).map { m.getAdById(m.getAdIdByConsumerId(it)!!)?.getHeadline() })
        // The pool then holds ads 3 to 7, five in all, and a sixth take finds it empty.
        assertEquals(ads(3, 4, 5, 6, 7) + null, List(6) { take() })
        idle()
        // A further looper run tops the pool up with the next load.
        assertEquals("Stand-in ad 8", take())
    }

    @Test
    fun aFailedLoadStopsLoadingUntilTheContextChanges() {
        home(0)
        idle()
        // After the failure report, the five pooled ads are drained and the looper run adds none.
        m.didFailGetNativeAdV2("")
        repeat(5) { take() }
        idle()
        assertNull(take())
        home(1)
        idle()
        // A new context resumes loading, continuing the numbering at ad 6.
        assertEquals("Stand-in ad 6", take())
    }

    @Test
    fun contextChangeKeepsPooledAdsAndDropsTheFlushedLoad() {
        home(0)
        idle()
        // Takes ad 1, leaving ads 2 to 5 pooled before the context changes.
        take()
        home(1)
        idle()
        // Ad 6, loading for the former context, is dropped.
        assertEquals(ads(2, 3, 4, 5, 7, 8, 9, 10, 11), List(9) { take() })
    }

    @Test
    fun displayRules() {
        val server = TestSupport.startServer()
        val r = ArrayList<Boolean>()
        // Appends whether section "1" would show native ads right now.
        val show = { r += m.shouldDisplayNativeAds("1") }
        show()
        home(0)
        show()
        // Writes straight into the live settings, which works only because get returns the
        // existing nested objects here.
        Settings.get("ads").put("displayhomeads", false)
        show()
        Settings.get("ads").put("displayhomeads", true)
        Settings.get("sections", "1").put("adsdisabled", true)
        show()
        Settings.get("sections", "1").put("adsdisabled", false)
        val token = runBlocking { JWTStoreManagement.requireToken() }!!
        show()
        UserV3StoreManagement.setSubscriptions(listOf(GBApiSubscription(JSONObject("{\"status\":\"active\"}"))))
        show()
        runBlocking { JWTStoreManagement.dropToken(token) }
        server.stop()
        // No context gives false and a home context gives true. displayhomeads false or
        // adsdisabled for the section gives false, and a token without a subscription gives true.
        // An active subscription gives false.
        assertEquals(listOf(false, true, false, false, true, false), r)
    }
}
