package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * An ad module's loader; it answers its listener on the main thread.
 */
public abstract class AbstractAdHandler {

    /**
     * Set once; every answer to getNative goes to this listener.
     */
    protected final AdsHandlerListener mListener;

    protected AbstractAdHandler(AdsHandlerListener listener) {
        mListener = listener;
    }

    /**
     * Loads one native ad with the id adId, answered by didGetNativeAdV2 or didFailGetNativeAdV2(adId).
     */
    public abstract void getNative(Activity activity, String adId);
}
