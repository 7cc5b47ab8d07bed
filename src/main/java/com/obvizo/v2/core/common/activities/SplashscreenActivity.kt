/*
 * Builds the screen for one section, chosen from the link that started the activity: either a form
 * view or a recycler list filled by widget loaders, with a centered progress bar drawn over it.
 * parseLink turns the link's fragment into key/value pairs. Every loader reports to
 * onWidgetDataRefreshed, which rebuilds the whole list from all loaders and places native ads
 * between widgets. A loading LiveData shows or hides the spinner and a blocking dialog. A linked
 * item is fetched on a background thread, and its detail is then started on the main thread.
 */
package com.obvizo.v2.core.common.activities

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.app.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.ads.core.indicators.GBNativeAdIndicator
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBVideo
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.forms.FormSectionView
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderFactory
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.data.models.LoadingType

/**
 * The screen the launcher and the app's links open: the section of the link, or the home section.
 * A link "obvizo://#!section=S&item=I" also opens item I of section S.
 */
class SplashscreenActivity : ComponentActivity(), WidgetLoader.WidgetLoaderListener {

    /**
     * Kept in the section's widget order, which onWidgetDataRefreshed follows when it lays out the
     * rows.
     */
    private val loaders = ArrayList<WidgetLoader>()
    /**
     * A pool reused across refreshes, so the k-th ad slot keeps the same indicator instance each
     * time the list is rebuilt.
     */
    private val adIndicators = ArrayList<GBNativeAdIndicator>()
    private lateinit var sectionId: String
    private lateinit var progress: ProgressBar
    /**
     * Only one of these is set: adapter for a widgets section, form for a form section.
     */
    private var adapter: GBBaseRecyclerAdapter? = null
    private var form: FormSectionView? = null
    /**
     * Kept so that the next loading action can dismiss it.
     */
    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent with no data or no fragment gives an empty map, which leads to the home
        // section and no linked item.
        val link = parseLink(intent.data)
        val linkedSection = link["section"]
        // A linked section of any other type, or no linked section, falls back to home.
        // openLinkedItem still fetches from the section named in the link.
        sectionId = if (linkedSection != null && Settings.getGbsettingsSectionsType(linkedSection) in listOf(ModuleType.WIDGETS, ModuleType.FORM))
            linkedSection else Settings.getHomeSectionId()
        val root = FrameLayout(this)
        if (Settings.getGbsettingsSectionsType(sectionId) == ModuleType.FORM) {
            // Puts back the form state that onSaveInstanceState stored before the activity was
            // recreated.
            form = FormSectionView(this, sectionId).also { view -> savedInstanceState?.let { view.restoreState(it) } }
            root.addView(form)
        } else {
            root.addView(showWidgets())
        }
        // Added after the content so it is drawn above it; -2 is WRAP_CONTENT in both dimensions.
        progress = ProgressBar(this).apply { visibility = View.GONE }
        root.addView(progress, FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER))
        setContentView(root)
        // Each action first clears any dialog and the spinner, so a null action or any other type
        // hides both. PROGRESS shows the spinner, and PROGRESS_DIALOG shows a modal dialog with
        // the action's message.
        AppStateStoreManagement.getLoadingLiveData().observe(this) { action ->
            loadingDialog?.dismiss()
            loadingDialog = null
            progress.visibility = if (action != null && action.type == LoadingType.PROGRESS) View.VISIBLE else View.GONE
            if (action != null && action.type == LoadingType.PROGRESS_DIALOG) loadingDialog = ProgressDialog.show(this, null, action.message)
        }
        // Only on a fresh start, so recreating the activity, for example on rotation, does not
        // open the detail a second time.
        if (savedInstanceState == null) openLinkedItem(link)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link that arrives while the activity exists opens its item, but the section shown
        // stays the same.
        openLinkedItem(parseLink(intent.data))
    }

    override fun onResume() {
        super.onResume()
        StatsManager.startTrackingStats(this)
        GBSubscriptionManager.isRestorable(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        form?.saveState(outState)
    }

    private fun showWidgets(): View {
        // If there is no "widgets" array, the loop runs zero times and the list stays empty.
        val widgets = Settings.get("sections", sectionId).optJSONArray("widgets")
        for (i in 0 until (widgets?.length() ?: 0)) {
            // Ids for which the factory returns null are skipped, so there can be fewer loaders
            // than widget ids.
            WidgetLoaderFactory.create(this, widgets!!.optString(i), this)?.let { loaders += it }
        }
        adapter = GBBaseRecyclerAdapter(sectionId)
        AdsNativeManager.setNativeAdsDisplayContext(NativeAdsDisplayContext.HomeDisplayContext(this))
        // Results arrive through onWidgetDataRefreshed, because this activity is each loader's
        // listener.
        loaders.forEach { it.load() }
        return GBRecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    /**
     * Shows every widget's items in the section's order, with native ads among the widgets.
     */
    override fun onWidgetDataRefreshed(loader: WidgetLoader) {
        // One block per widget that has rows; an ad block is a one-row list.
        val blocks = ArrayList<List<GBRecyclerViewIndicator<*, *, *>>>()
        for (widgetLoader in loaders) {
            val rows = widgetLoader.getWidgetItems().mapNotNull { WidgetIndicatorFactory.create(it) }
            // A widget with no rows is dropped, so it is not counted when ad positions are placed.
            if (rows.isNotEmpty()) blocks += rows
        }
        if (AdsNativeManager.shouldDisplayNativeAds(sectionId)) {
            val ads = Settings.get("sections", sectionId, "ads")
            val first = ads.optInt("firstposition")
            val interval = ads.optInt("interval")
            // The first position is 1-based and each insert counts the ads already added. For
            // example, with first 2, interval 3, five widget blocks w0 to w4 and a count of 2, ad
            // 0 goes to index 1 and ad 1 to index 4, giving w0, ad0, w1, w2, ad1, w3, w4.
            for (k in 0 until AdsNativeManager.getNumberOfAdsForList(blocks.size, first, interval)) {
                // k counts up from 0, so k equals the pool size exactly when a slot is first
                // needed; the pool grows one indicator at a time.
                if (k == adIndicators.size) adIndicators += GBNativeAdIndicator()
                blocks.add(first - 1 + k * interval, listOf(adIndicators[k]))
            }
        }
        // Replaces the adapter's rows with all blocks flattened into one list.
        adapter?.setIndicators(blocks.flatten())
    }

    private fun parseLink(data: Uri?): Map<String, String> {
        // For the fragment "!section=S&item=I", the leading "!" is removed and the rest is split
        // on "&" and then on the first "=". Parts without "=" are dropped, a value may contain
        // "=", and a repeated key keeps its last value.
        val fragment = data?.fragment ?: return emptyMap()
        return fragment.removePrefix("!").split("&").mapNotNull { part ->
            part.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] }
        }.toMap()
    }

    /**
     * Loads the linked item's section, the same request as the widgets, and opens its detail.
     */
    private fun openLinkedItem(link: Map<String, String>) {
        // Both keys are required; if either is missing, nothing happens.
        val section = link["section"] ?: return
        val itemId = link["item"] ?: return
        val main = Handler(Looper.getMainLooper())
        // The fetch blocks, so it runs off the main thread; only startActivity is posted back to
        // the main looper.
        Thread {
            try {
                // Copied into an ArrayList, the list type the detail intents are given.
                val items = ArrayList(GBItem.fetchSectionItems(section, 100))
                val index = items.indexOfFirst { it.id == itemId }
                // If the id is not among the fetched items, only a warning is logged and no screen
                // opens.
                if (index >= 0) main.post { startActivity(detailIntent(section, items, index)) }
                else GBLog.w(TAG, "Item $itemId is not in section $section")
            } catch (e: Exception) {
                // Any failure of the fetch is logged only; the user sees nothing.
                GBLog.e(TAG, "Section $section not loaded", e)
            }
        }.start()
    }

    /**
     * The item's runtime type picks the intent. A sound also needs the section as a number: "12"
     * gives 12, "news" gives -1. No widget id is passed.
     */
    private fun detailIntent(section: String, items: ArrayList<GBItem>, index: Int): Intent = when (items[index]) {
        is GBSound -> NavigationAndDetailsFactory.createSoundDetailIntent(section, items, index, this,
            Settings.getGbsettingsSectionsService(section), section.toIntOrNull() ?: -1, null)
        is GBVideo -> NavigationAndDetailsFactory.createVideoDetailIntent(section, items, index, this)
        else -> NavigationAndDetailsFactory.createArticleDetailIntent(section, items, index, this)
    }

    companion object {
        private const val TAG = "SplashscreenActivity"
    }
}
