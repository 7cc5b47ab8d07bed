/*
 * Caches album art bitmaps by URL. A missing bitmap is fetched on a background thread, and the
 * result is handed back on the main thread to the cache, the in-flight set and the single
 * listener.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.HttpRequests;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

/** The art of the played sounds, by URL. Used on the main thread. */
public final class AlbumArtCache {

    private static final String TAG = "AlbumArtCache";
    private static final AlbumArtCache INSTANCE = new AlbumArtCache();

    /**
     * LruCache counts entries by default, so it holds at most 12 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(12);
    /**
     * URLs being fetched, so repeated requests do not start duplicate threads.
     */
    private final Set<String> mFetching = new HashSet<>();
    private BiConsumer<String, Bitmap> mListener;

    private AlbumArtCache() {
    }

    public static AlbumArtCache getInstance() {
        return INSTANCE;
    }

    /** Told of each art that arrives (url, art). */
    public void setListener(BiConsumer<String, Bitmap> listener) {
        mListener = listener;
    }

    /** The art at url, or null while it is fetched in the background. */
    public Bitmap getBigImage(String url) {
        Bitmap art = mCache.get(url);
        // For example, two calls in a row for an uncached URL: the first adds the URL and starts a
        // thread, the second finds it in the set and only returns null.
        if (art == null && mFetching.add(url)) new Thread(() -> fetch(url)).start();
        return art;
    }

    private void fetch(String url) {
        Bitmap art = null;
        try {
            byte[] bytes = HttpRequests.readBytes(url);
            // decodeByteArray returns null for data it cannot decode; that is handled like a
            // failed download and nothing is cached.
            art = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            GBLog.w(TAG, "No art at " + url + ": " + e);
        }
        final Bitmap fetched = art;
        // Posting back keeps every access to the set, the cache and the listener on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The URL is removed on failure too, so a later getBigImage tries the download again.
            mFetching.remove(url);
            if (fetched == null) return;
            mCache.put(url, fetched);
            if (mListener != null) mListener.accept(url, fetched);
        });
    }
}
