package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.v2.modules.ads.NativeAdsDisplayContext;

/**
 * For 10 items, first position 2 and interval 3 the count is 5; an interval of 1 gives 1.
 */
public interface INativeAdsManager {

    void setNativeAdsDisplayContext(NativeAdsDisplayContext value);

    boolean shouldDisplayNativeAds(String sectionId);

    /**
     * How many ads a list of listSize items gets: one at adsFirstPosition, then one after each further
     * adsInterval - 1 items; none when adsFirstPosition is outside 1..listSize.
     */
    int getNumberOfAdsForList(int listSize, int adsFirstPosition, int adsInterval);

    /**
     * Drops the ads shown and the waiting consumers; pooled ads stay.
     */
    void refreshAds();
}
