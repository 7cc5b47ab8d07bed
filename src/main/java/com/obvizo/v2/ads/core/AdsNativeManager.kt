/*
 * Keeps a small supply of preloaded native ads for one ad handler and hands them to screens that
 * ask for one. initHandler picks the first strategy item that can serve native ads and installs
 * its handler. preloadAds and the top-up steps add placeholder ids to a preloading queue, and
 * popPreloadingQueue requests them one at a time. didGetNativeAdV2 then stores each loaded ad and
 * gives it to the oldest waiting consumer, or pools it. The map, pool, queues and counters are
 * shared mutable state, and LiveData.setValue requires the main thread.
 */
package com.obvizo.v2.ads.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.AdType
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import java.util.UUID

object AdsNativeManager : INativeAdsManager, AdsHandlerListener {
	private val TAG = AdsNativeManager::class.simpleName
	/**
	 * Ad objects by id; it holds both pooled ads and ads already assigned to consumers.
	 */
	private val mNativeAdsMap = HashMap<String, AbsNativeAdsInfo<*>?>()
	private var currentHandler: AbstractAdHandler? = null
	private var currentAdType = AdType.UNKNOWN
	private var nativeAdsDisplayContext: NativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
	private val mNativeAdsPool = ArrayList<String>(5)
	/**
	 * A LinkedHashMap keeps insertion order, so the oldest consumer whose value is null is served
	 * first; a null value means the consumer is still waiting.
	 */
	private val mConsumersQueue: HashMap<String, String?> = LinkedHashMap()
	/**
	 * Wraps the same map instance, so each assignment of value re-posts that reference rather than
	 * a copy.
	 */
	private val mConsumersQueueLiveData = MutableLiveData(mConsumersQueue)

	private var mIsLoading = false
	private var mNbTries = 0
	private var mPreloadingQueue = arrayListOf<String>()


	/**
	 * Changing handlers discards every ad, including pooled ones, and every queue, because ids
	 * from one handler mean nothing to another.
	 */
	private fun setCurrentHandler(handler: AbstractAdHandler?) {
		flushAdsMap()
		mPreloadingQueue.clear()
		mNativeAdsPool.clear()
		flushConsumersQueue()
		mNbTries = 0
		currentHandler = handler
	}

	fun getCurrentAdType(): AdType = currentAdType

	fun getNativeAdsDisplayContext(): NativeAdsDisplayContext {
		return nativeAdsDisplayContext
	}

	override fun setNativeAdsDisplayContext(value: NativeAdsDisplayContext) {
		// Only an identifier change triggers the reset. Pooled ads survive it, and five new
		// placeholders are queued for the new context.
		if (value.getIdentifier() != nativeAdsDisplayContext.getIdentifier()) {
			flushAdsMap(false)
			mPreloadingQueue.clear()
			flushConsumersQueue()
			mNbTries = 0
			nativeAdsDisplayContext = value
			preloadAds(5)
		}
	}

	fun initManager() {
		initHandler()
	}

	private fun initHandler() {
		val adItems = AdsStrategy.getInstance().getStrategyAdItems()

		if (adItems.isNullOrEmpty()) return

		for (adItem in adItems) {
			// Stops at the first item that yields a handler, so strategy order decides the
			// provider.
			if (currentHandler != null) break

			// Temporary store the current ad type
			currentAdType = adItem.getType()

			when(adItem.getType()) {
				AdType.ADMOB -> {
					if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
						val data = AdsStrategy.getInstance().getAditemByIdentifier(AdType.ADMOB.toString()) as AdmobAdItem
						if(Utils.isStringValid(data.getNativeId())) {
							GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(data, this)
							setCurrentHandler(GBAdmobModuleManager.getInstance().bridgeImplementation.admodHandler)
						}
					}
				}

				else -> {}
			}
		}
	}

	private fun generateID() : String {
		return UUID.randomUUID().toString()
	}

	private fun flushAdsMap(includePooled: Boolean = true) {
		// Unless includePooled is set, ads located in the ads pool are kept in the map
		val adsToRemove = ArrayList<String>()

		// Keys are collected first and removed afterwards, because removing from a HashMap while
		// iterating its key set would throw ConcurrentModificationException.
		mNativeAdsMap.keys.forEach { adId: String ->
			if (includePooled || !mNativeAdsPool.contains(adId)) {
				mNativeAdsMap[adId]?.destroy()
				adsToRemove.add(adId)
			}
		}
		for(key in adsToRemove) {
			mNativeAdsMap.remove(key)
		}
	}

	private fun flushConsumersQueue() {
		// Get a reference to the current queue
		val queue = mConsumersQueue

		// Clear items
		queue.clear()

		// Post new queue to observers
		mConsumersQueueLiveData.value = queue
	}


	/**
	 * Expired ads are dropped from the pool and map and destroyed.
	 */
	private fun cleanExpiredAds() {
		// Same two-pass removal as in flushAdsMap, for the same reason.
		val expiredAds = ArrayList<String>()
		for (adId: String in mNativeAdsMap.keys) {
			var expired = false
			mNativeAdsMap[adId]?.let {
				if (it.isExpired()) {
					expired = true
				}
			}
			if (expired) expiredAds.add(adId)
		}
		for (adId: String in expiredAds) {
			mNativeAdsPool.remove(adId)
			mNativeAdsMap.remove(adId)?.destroy()
		}
	}

	private fun popPreloadingQueue(activity: Activity) {
		// Only one request runs at a time, and it is always for the head of the queue. mNbTries
		// goes back to 0 only on a successful load, a handler change or a display-context change.
		if (currentHandler == null || mIsLoading || mNbTries >= 1) return

		if (mPreloadingQueue.isNotEmpty()) {
			mIsLoading = true
			currentHandler?.getNative(activity, mPreloadingQueue[0])
		}
	}

	fun preloadAds(numberOfAds: Int) : List<String> {
		val placeholders = ArrayList<String>(numberOfAds)

		if (currentHandler == null) return placeholders

		// With no handler or no activity, nothing is queued and an empty list is returned.
		val activity = getNativeAdsDisplayContext().activity ?: return placeholders

		for (i in 0 until numberOfAds) {
			placeholders.add(generateID())
		}

		mPreloadingQueue.addAll(placeholders)
		popPreloadingQueue(activity)

		return placeholders
	}

	/**
	 * Public methods
	 */
	fun getConsumerQueueLiveData(): LiveData<HashMap<String, String?>> = mConsumersQueueLiveData

	fun getAdById(adId: String): AbsNativeAdsInfo<*>?  {
		return mNativeAdsMap[adId]
	}

	fun getAdIdByConsumerId(consumerId: String): String? {
		return mConsumersQueue[consumerId]
	}

	fun getNativeAdFromPool(): String? {
		val adId: String?

		if (mNativeAdsPool.isNotEmpty()) {
			// Expired ads are cleaned before the oldest pooled id is taken, so the returned ad is
			// never an expired one; when all were expired, null is returned and the pool refilled.
			cleanExpiredAds()
			adId = mNativeAdsPool.removeFirstOrNull()
			// Keeps pooled plus pending ads near five: with 2 pooled and 2 queued, 4 < 5, so one
			// more placeholder is queued and requested.
			if ((mNativeAdsPool.size + mPreloadingQueue.size) < 5) {
				mPreloadingQueue.add(generateID())

				nativeAdsDisplayContext.activity?.let{popPreloadingQueue(it)}
			}
		} else {
			adId = null
		}

		return adId
	}

	fun registerConsumer(): String {
		// Generate unique ID
		val consumerId = generateID()

		// Add Item to the queue
		mConsumersQueue[consumerId] = null

		return consumerId
	}

	/**
	 * Removal does not re-post the LiveData, so observers only learn of it on the next post.
	 */
	fun unregisterConsumer(consumerId:String) {
		// Check if the queue has the provided consumerId
		if (mConsumersQueue.containsKey(consumerId)) {
			// Remove item by consumerId
			mConsumersQueue.remove(consumerId)
		}
	}

	/**
	 * Override methods
	 */

	override fun shouldDisplayNativeAds(sectionId: String) : Boolean {
		val enabledForSection = !Settings.getGbsettingsSectionsAdsDisabled(sectionId)

		// canShowAds already includes enabledForSection. When the cached user has ads disabled,
		// ads still show unless the ClassicV3 module is active and the user is subscribed.
		val canShowAds: Boolean = enabledForSection && if (GBApiUserHelper.isAdsDisabledForCachedUser()) {
			!GBClassicV3ModuleManager.isModuleActivated()
					|| !GBClassicV3ModuleManager.bridgeImplementation.subscriptionsManager.isUserSubscribed
		} else {
			true
		}

		return when (getNativeAdsDisplayContext()) {
			is NativeAdsDisplayContext.HomeDisplayContext -> enabledForSection && canShowAds && AdsAppOpenManager.shouldDisplayHomeAds()
			NativeAdsDisplayContext.Unknown -> false
		}
	}

	override fun getNumberOfAdsForList(listSize : Int, adsFirstPosition : Int, adsInterval : Int) : Int {
		// Example: listSize 10, adsFirstPosition 2, adsInterval 4 gives 1 + 8 / 3 = 3 ads. An
		// interval below 2 gives a single ad. A first position outside 1..listSize gives 0.
		if (adsFirstPosition in 1..listSize) {
			return if (adsInterval >= 2)
				1 + (listSize - adsFirstPosition) / (adsInterval - 1)
			else
				1
		}
		return 0
	}

	override fun refreshAds() {
		// Pooled ads are kept. Ads already handed to consumers are destroyed, and the consumer
		// queue is emptied.
		flushAdsMap(false)
		flushConsumersQueue()
	}

	override fun didGetNativeAd(ad: GBNativeAd?) {}

	override fun didGetNativeAdV2(ad: AbsNativeAdsInfo<*>?) {
		mIsLoading = false
		mNbTries = 0


		ad?.let {
			// An ad whose id is no longer queued was requested before a flush or a context change,
			// so it is destroyed rather than stored.
			if (!mPreloadingQueue.contains(it.getId())) {
				it.destroy()
				return@let
			}

			// Remove the element from the preloading queue
			mPreloadingQueue.remove(it.getId())

			// Add the ad to the map
			mNativeAdsMap[it.getId()] = it

			// Try to assign the ad to an await consumer
			val queue = mConsumersQueue
			// The lookup uses the queue's insertion order, so the longest-waiting consumer gets
			// the ad.
			val firstKey = queue.keys.firstOrNull { key -> queue[key] == null }
			if (firstKey != null) {
				// Assign the first awaiting consumer the ad id
				queue[firstKey] = it.getId()

				// Update consumer queue
				mConsumersQueueLiveData.value = queue
			} else {
				// Add the ID to the ad pool
				mNativeAdsPool.add(it.getId())
			}

			GBLog.e(TAG, "Successfully loaded native ad (id#${it.getId()})")
		}

		cleanExpiredAds()

		// At most one placeholder is added per callback, so the supply refills one ad at a time.
		if ((mNativeAdsPool.size + mPreloadingQueue.size) < 5) mPreloadingQueue.add(generateID())

		nativeAdsDisplayContext.activity?.let{activity -> popPreloadingQueue(activity)}
	}

	override fun didFailGetNativeAdV2(adId: String) {
		mIsLoading = false

		GBLog.e(TAG, "Failed to get Native Ad")
		mNbTries++

		if (mNbTries < 1) {
			if (mPreloadingQueue.contains(adId)) mPreloadingQueue.remove(adId)
			cleanExpiredAds()


			if ((mNativeAdsPool.size + mPreloadingQueue.size) < 5) {
				mPreloadingQueue.add(generateID())
			}

			nativeAdsDisplayContext.activity?.let{popPreloadingQueue(it)}
		}
	}

	fun reset() {
		// Posted to the main looper so the LiveData update in flushConsumersQueue runs on the main
		// thread. If the context changes to Unknown, preloadAds(5) finds no handler and queues
		// nothing.
		Handler(Looper.getMainLooper()).post {
			setCurrentHandler(null)
			mIsLoading = false
			currentAdType = AdType.UNKNOWN
			setNativeAdsDisplayContext(NativeAdsDisplayContext.Unknown)
		}
	}

	override fun didGetSplash(view: View?, adsEnabledFirstLaunch: Boolean, adsEnabledSecondLaunch: Boolean, adsHandler: AbstractAdHandler?) {}

	override fun didFailGetSplash() {}

	override fun didClosed() {}

	override fun didGetBanner(view: View?) {}

	override fun didFailGetBanner() {}
}
