/*
 * Stand-in for the AdMob module (the Google Mobile Ads service is not rebuilt here): its handler
 * answers each native-ad request on the main thread with a numbered stand-in ad, without network.
 */
package com.obvizo.v2.gbadmobmodule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.module.ads.admob.interfaces.IAdmobModuleInterface;
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

public class GBAdmobModuleBridge implements IAdmobModuleInterface {

    private AbstractAdHandler mAdmodHandler;

    @Override
    public void createAdAdmod(AdmobAdItem item, AdsHandlerListener listener) {
        mAdmodHandler = new AbstractAdHandler(listener) {
            private int mCount;

            @Override
            public void getNative(Activity activity, String adId) {
                String headline = "Stand-in ad " + ++mCount;
                new Handler(Looper.getMainLooper()).post(() -> mListener.didGetNativeAdV2(new StandInAd(adId, headline)));
            }
        };
    }

    @Override
    public AbstractAdHandler getAdmodHandler() {
        return mAdmodHandler;
    }

    private static class StandInAd extends AbsNativeAdsInfo<String> {

        StandInAd(String id, String headline) {
            super(id, headline);
        }

        @Override
        public String getHeadline() {
            return getNativeAd();
        }
    }
}
