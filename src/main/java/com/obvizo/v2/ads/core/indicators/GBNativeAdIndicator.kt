/*
 * A home-list item that shows a native ad's headline. Each indicator remembers the ad id it was
 * given, so rebinding it shows the same ad. Otherwise its cell takes one from the pool. When the
 * pool is empty, the cell registers as a consumer and watches the consumer queue until an ad is
 * served or its entry is gone. A cell holds a consumer only while attached, and releases it on
 * detach or rebind.
 */
package com.obvizo.v2.ads.core.indicators

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.core.common.utils.ui.UiUtils

/** A native-ad item among the home's widgets; it keeps the ad it got across binds. */
class GBNativeAdIndicator : GBRecyclerViewIndicator<TextView, Unit, Unit>(Unit) {
    /**
     * Kept on the indicator rather than the cell, so it survives cell recycling.
     */
    private var adId: String? = null

    override fun getViewCell(context: Context, parent: ViewGroup): TextView = Cell(context)

    override fun initCell(holder: GBRecyclerViewHolder, params: Unit) {
        val padding = UiUtils.convertDpToPixel(16f)
        holder.itemView.setPadding(padding, padding, padding, padding)
        holder.itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter, params: Unit, position: Int, itemCount: Int) =
        (holder.itemView as Cell).bind(this)

    override fun getUIParameters(sectionId: String) = Unit

    /** Waits for an ad as a consumer only while attached. */
    private class Cell(context: Context) : TextView(context) {
        private var item: GBNativeAdIndicator? = null
        private var consumerId: String? = null
        private val observer = Observer<HashMap<String, String?>> { queue ->
            consumerId?.let {
                val adId = AdsNativeManager.getAdIdByConsumerId(it)
                // Served, or dropped by a flush of the queue: start again from what it got.
                if (adId != null || !queue.containsKey(it)) {
                    item?.adId = adId
                    // release clears consumerId, which load needs to be null before it looks for
                    // an ad again.
                    release()
                    load()
                }
            }
        }

        fun bind(indicator: GBNativeAdIndicator) {
            // Drops any consumer left from the previous item, so a recycled cell never receives
            // that item's ad.
            release()
            item = indicator
            // A detached cell waits for onAttachedToWindow to load.
            if (isAttachedToWindow) load()
        }

        /** Shows the item's ad, else the pool's oldest, else registers a consumer. */
        private fun load() {
            val item = item ?: return
            // Already waiting as a consumer, so no second registration is made.
            if (consumerId != null) return
            val ad = item.adId?.let { AdsNativeManager.getAdById(it) }
                ?: AdsNativeManager.getNativeAdFromPool()?.let { item.adId = it; AdsNativeManager.getAdById(it) }
            // Set to null while waiting, so a recycled cell does not keep the previous item's
            // headline.
            text = ad?.getHeadline()
            if (ad == null) {
                consumerId = AdsNativeManager.registerConsumer()
                AdsNativeManager.getConsumerQueueLiveData().observeForever(observer)
            }
        }

        private fun release() {
            consumerId?.let { AdsNativeManager.unregisterConsumer(it) }
            consumerId = null
            AdsNativeManager.getConsumerQueueLiveData().removeObserver(observer)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            load()
        }

        override fun onDetachedFromWindow() {
            release()
            super.onDetachedFromWindow()
        }
    }
}
