/*
 * A builder that shows the default bitmap first, then downloads the URL on a shared pool of four
 * threads, decodes it and posts the result to the main thread. A shared weak map holds the last
 * URL asked for each view, so a late result is dropped if the view has since asked for another
 * URL. With useCache, bitmaps go into a shared LRU cache, and a cache hit is shown at once.
 * Plugins run after each display.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.HttpRequests
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads an image into a view: `GBImageLoader.init().url(u).displayInto(v).loadImage()`. The default
 * bitmap shows at once and stays when the download fails.
 */
class GBImageLoader private constructor() {

    private var url: String? = null
    private var view: ImageView? = null
    private var defaultBitmap: Bitmap? = null
    private var useCache = false
    private val plugins = ArrayList<FadeDisplayImagePlugin>()

    fun url(url: String?) = apply { this.url = url }

    fun displayInto(view: ImageView) = apply { this.view = view }

    fun defaultBitmap(bitmap: Bitmap?) = apply { defaultBitmap = bitmap }

    /** Keeps the image in memory for the next loads of its URL. */
    fun useCache() = apply { useCache = true }

    fun addImagePlugin(plugin: FadeDisplayImagePlugin) = apply { plugins += plugin }

    fun loadImage() {
        val target = view ?: return
        val key = url
        // Recorded before any early return, so this call replaces earlier pending loads for the
        // view even when it ends on a cache hit or a null URL.
        requests[target] = key
        val cached = if (useCache && key != null) memory.get(key) else null
        if (cached != null) return display(target, cached)
        target.setImageBitmap(defaultBitmap)
        // A null or empty URL keeps the default bitmap and starts no download.
        if (key.isNullOrEmpty()) return
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            // An exception while reading or decoding is logged and gives null. The null result
            // leaves the default bitmap in place.
            val bitmap = try {
                HttpRequests.readBytes(key).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            } catch (e: Exception) {
                GBLog.w(TAG, "Image $key not loaded: $e")
                null
            }
            main.post {
                if (bitmap == null) return@post
                // The cache is filled even when the view no longer wants this image, so a later
                // request for the URL can still hit it.
                if (useCache) memory.put(key, bitmap)
                // A recycled view may have asked for another image meanwhile.
                if (requests[target] == key) display(target, bitmap)
            }
        }
    }

    private fun display(target: ImageView, bitmap: Bitmap) {
        target.setImageBitmap(bitmap)
        plugins.forEach { it.onImageDisplayed(target) }
    }

    companion object {
        private const val TAG = "GBImageLoader"
        /**
         * Daemon threads, so pending downloads do not hold up JVM exit.
         */
        private val executor = Executors.newFixedThreadPool(4) { Thread(it, TAG).apply { isDaemon = true } }
        private val requests = WeakHashMap<ImageView, String?>()
        /**
         * The limit is counted in bytes against each bitmap's byteCount. For example, a 256 MB
         * heap gives a 32 MB cache.
         */
        private val memory = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }

        @JvmStatic
        fun init() = GBImageLoader()
    }
}
