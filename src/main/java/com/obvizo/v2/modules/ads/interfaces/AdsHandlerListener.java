package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * This class / interface is used by external ads module to request to display an ad.
 */
public interface AdsHandlerListener {

    /**
     * Called when an Ad is demanded for the HTML page
     *
     * @param ad The view to be displayed above the WebView
     */
    void didGetBanner(View ad);

    /**
     * Called when the Ad fails to load
     */
    void didFailGetBanner();

    /**
     * Called when an interstital is needed at the initialization of the webview
     *
     * @param splashAd The Ad to be displayed
     * @param withTimer Boolean to set up the timer option in the view if we have to
     * @param withClose Boolean to set up the close button option in the view if we have to
     * @param adsHandler The {@link AbstractAdHandler} that is demanding the ad
     */
    void didGetSplash(View splashAd, boolean withTimer, boolean withClose, AbstractAdHandler adsHandler);

    /**
     * Called when the splash Ad failed to be loaded
     */
    void didFailGetSplash();

    /**
     * Called when the splash Ad is closed/hidden.
     */
    void didClosed();

    /**
     * Called to launch a native ad
     *
     * @param nativeAd The native ad to be displayed.
     */
    void didGetNativeAd(GBNativeAd nativeAd);

    /**
     * Called to load an async ad (HTML or native)
     *
     * @param nativeAd The native ad to be displayed.
     */
    void didGetNativeAdV2(AbsNativeAdsInfo<?> nativeAd);

    /**
     * Called when the async ad fails to load
     */
    void didFailGetNativeAdV2(String adId);
}
