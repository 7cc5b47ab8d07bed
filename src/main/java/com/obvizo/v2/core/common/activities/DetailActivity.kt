/*
 * Reads the item list, index, section id and widget id from the intent and builds a padded column
 * inside a ScrollView in code. The offers follow GBSubscriptionManager's product details for as
 * long as the activity lives, and stats tracking starts again at each resume.
 */
package com.obvizo.v2.core.common.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ComponentActivity
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.stats.StatsManager

/**
 * The detail of one item of a list (see [NavigationAndDetailsFactory]); a sound gets its play
 * button, or the subscription offers when only subscribers may play it.
 */
class DetailActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val items = (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as? ArrayList<*>)
            .orEmpty().filterIsInstance<GBItem>()
        // A missing list or an index out of range closes the activity at once, before any view is
        // set. The index defaults to 0.
        val item = items.getOrNull(intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_INDEX, 0)) ?: return finish()
        val gutter = resources.getDimensionPixelSize(R.dimen.common_gutter)
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(gutter, gutter, gutter, gutter)
        }
        val image = ImageView(this).apply { adjustViewBounds = true }
        column.addView(image)
        GBImageLoader.init().url(item.thumbnail).displayInto(image).useCache().addImagePlugin(FadeDisplayImagePlugin()).loadImage()
        column.addView(TextView(this).apply { text = item.title; textSize = 22f })
        column.addView(TextView(this).apply { text = item.text.ifEmpty { item.subtitle } })
        if (item is GBSound) {
            // A sound marked for subscription that is not a full version shows offers instead of
            // play. Items that are not sounds get neither.
            if (item.isAvailableForSubscription && !item.isFullVersion) addOffers(column)
            else column.addView(button(getString(R.string.label_play)) {
                // Plays every sound of the list as one playlist starting at this item. Entries
                // that are not sounds are left out.
                GBSoundPlayerManager.playPlaylist(intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID),
                    intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_WIDGET_ID), items.filterIsInstance<GBSound>(), item.id, false)
            })
        }
        setContentView(ScrollView(this).apply { addView(column) })
    }

    private fun addOffers(column: LinearLayout) {
        val offers = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        column.addView(offers)
        // Each change of the product details rebuilds the buttons. The observer is tied to this
        // activity's lifecycle, so it is removed when the activity is destroyed.
        GBSubscriptionManager.mSubscriptionsDetailsLive.observe(this) { products ->
            offers.removeAllViews()
            products?.forEach { product ->
                offers.addView(button("${product.title} ${product.price}") {
                    GBSubscriptionManager.initSubscriptionProcess(this, product.productId)
                })
            }
        }
        // Added after the offer container, so restore stays last however often the offers refresh.
        column.addView(button(Languages.getIAPRestore()) { GBSubscriptionManager.initRestoreProcess(this) })
    }

    private fun button(label: String, onClick: () -> Unit) = Button(this).apply {
        text = label
        setOnClickListener { onClick() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns to this screen from another.
        StatsManager.startTrackingStats(this)
    }
}
