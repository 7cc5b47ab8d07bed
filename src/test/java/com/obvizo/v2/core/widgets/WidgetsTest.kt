/*
 * Robolectric tests build the home screen from the widgets listed for section "1" in Settings and
 * check what those widgets render. A local API server serves a temporary JSON data file whose
 * sections hold the items. home writes that file, starts the server, sets the widgets, turns ads
 * off, then waits for the visible texts to satisfy a predicate, since content loads
 * asynchronously. The tests check item filtering, card heights, photo cell widths and padding,
 * page dots, opening a detail screen, error logging for a section with no data, and the image
 * loader's cache. The tall screen qualifier leaves room for every widget row.
 */
package com.obvizo.v2.core.widgets

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import com.obvizo.stubs.GBApiServer
import com.obvizo.v2.R
import com.obvizo.v2.TestSupport
import com.obvizo.v2.core.common.activities.DetailActivity
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class WidgetsTest {

    /**
     * Nullable because no server runs until a test starts one.
     */
    private var server: GBApiServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Gives each item the title "T" plus its id and the text "Text " plus its id, the strings the
     * assertions look for.
     */
    private fun item(type: String, id: String, subtitle: String = "") =
        """{"type":"$type","id":"$id","title":"T$id","subtitle":"$subtitle","text":"Text $id"}"""

    /** The home of the given widgets once its texts are [shown], the stand-in serving [sections]. */
    private fun home(sections: String, shown: (List<String>) -> Boolean, vararg widgets: String): SplashscreenActivity {
        // Removed when the JVM exits rather than after the test.
        val data = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText("""{"sections":$sections}""") }
        server = TestSupport.startServer(data.path)
        // Every widget name passed is listed for section "1", with ads turned off.
        Settings.get("sections", "1").put("widgets", JSONArray(widgets)).put("adsdisabled", true)
        val home = Robolectric.buildActivity(SplashscreenActivity::class.java).setup().get()
        TestSupport.waitFor { shown(TestSupport.visibleTexts(home.window.decorView)) }
        return home
    }

    /** The rows of the home's list. */
    private fun rows(home: SplashscreenActivity) =
        ((home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).children()

    private fun View.children() = (0 until (this as ViewGroup).childCount).map { getChildAt(it) }

    @Test
    fun cardsShowTheFirstNbItemsArticlesAsTallAsTheTallestCardAndOpenTheirDetail() {
        // Sets the articles cards' cardwidth to 25 before the home is built.
        Settings.get("widgets", "articles_cards", "style").put("cardwidth", 25)
        // nbitems is 3: a3 is beyond it, the video among the articles is skipped.
        val home = home("""{"10":[${item("article", "a1")},${item("video", "v1")},${item("article", "a2", "Sub")},${item("article", "a3")}],
            "11":[${item("video", "v2")}]}""", { "Ta2" in it && "Tv2" in it }, "articles_cards", "videos_cards")
        assertEquals(listOf("Latest news", "Ta1", "Ta2", "Sub", "Videos", "Tv2"), TestSupport.visibleTexts(home.window.decorView))

        val banner = rows(home)[1]
        val list = banner.children()[0]
        val cards = list.children()
        val natural = cards.maxOf {
            // Re-measures each card at its own width with an unspecified height, which gives its
            // natural height.
            it.measure(MeasureSpec.makeMeasureSpec(it.width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
            it.measuredHeight
        }
        // The first card's own content is shorter than the tallest, yet it was laid out taller.
        assertTrue(cards[0].measuredHeight < natural)
        // The banner takes the tallest card's natural height plus the list's vertical padding, so
        // all cards share that height.
        assertEquals(natural + list.paddingTop + list.paddingBottom, banner.height)

        // Opens the second card, a2, which starts the detail screen with the lateral forward
        // animation.
        cards[1].performClick()
        assertEquals(R.anim.activity_forward_enter_lateral_animation, shadowOf(home).pendingTransitionEnterAnimationResourceId)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(listOf("Ta2", "Text a2"), TestSupport.visibleTexts(detail.window.decorView))
    }

    @Test
    fun anEmptySectionShowsNothingAndAFailingOneLogsItsError() {
        // Section "10" is empty and section "11" is absent from the data, so only the photo widget
        // shows content.
        val home = home("""{"10":[],"13":[${item("photo", "p1")}]}""", { "Tp1" in it }, "articles_cards", "videos_cards", "photos_banner")
        // The videos widget's failure is logged as an error naming the widget under the
        // WidgetLoaderContent tag.
        TestSupport.waitFor { ShadowLog.getLogsForTag("WidgetLoaderContent").any { it.type == Log.ERROR && "videos_cards" in it.msg } }
        assertEquals(listOf("Photos", "Tp1"), TestSupport.visibleTexts(home.window.decorView))
    }

    @Test
    fun photoCellsTakeNinetyPercentOfTheScreenWithSidePaddingOnlyOnAColourAndTheirPageDots() {
        // A second photo widget on section "13" that uses the visual banner template with its
        // infos hidden.
        Settings.get("widgets").put("photos_plain", JSONObject("""{"template":"photo_banner_visual","sectionid":"13","style":{"showinfos":false}}"""))
        // Waits until Tp1 shows twice, once per photo widget.
        val home = home("""{"13":[${item("photo", "p1", "Sub")},${item("photo", "p2", "Sub")}]}""", { it.count { t -> t == "Tp1" } == 2 }, "photos_banner", "photos_plain")
        val gutter = home.resources.getDimensionPixelSize(R.dimen.common_gutter)
        // Skips the first row and takes the first cell of each of the next two.
        val (coloured, plain) = rows(home).drop(1).map { it.children()[0].children()[0] }
        for ((cell, side) in listOf(coloured to gutter, plain to 0)) {
            // toInt truncates: a 411 px wide screen would give 369 px.
            assertEquals((home.resources.displayMetrics.widthPixels * 0.9).toInt(), (cell as ViewGroup).getChildAt(0).width)
            // Only the coloured cell gets the gutter as side padding; the plain one has none.
            assertEquals(side, cell.findViewById<View>(R.id.cell_infos_container).paddingLeft)
        }
        // With showinfos false, the plain cell's subtitle is gone.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(coloured, plain).map { it.findViewById<View>(R.id.tvWPhotoBannerVisualSubtitle).visibility })
        val dots = rows(home)[1].children()[1].children()
        // One dot per photo, with only the first page selected.
        assertEquals(listOf(true, false), dots.map { it.isSelected })
    }

    @Test
    fun imagesShowTheDefaultBitmapUntilLoadedThenComeFromTheCache() {
        server = TestSupport.startServer()
        val default = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        fun load() = ImageView(RuntimeEnvironment.getApplication()).also {
            GBImageLoader.init().url(Settings.getApiBaseUrl() + "/images/photo.png").displayInto(it).defaultBitmap(default).useCache().loadImage()
        }
        fun ImageView.bitmap() = (drawable as BitmapDrawable).bitmap
        val first = load()
        // Until the download finishes, the view shows the default bitmap.
        assertSame(default, first.bitmap())
        TestSupport.waitFor { first.bitmap() !== default }
        // The second load of the same URL is served from the cache at once, with the very same
        // Bitmap instance.
        assertSame(first.bitmap(), load().bitmap())
    }
}
