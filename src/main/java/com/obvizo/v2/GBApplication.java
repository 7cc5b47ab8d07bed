/*
 * Starts the app. onCreate keeps the instance for static access and loads assets/settings.json
 * into Settings. It then tracks which activity is resumed and starts stats providers, native ads
 * and the subscription load. The static getters need onCreate to have run first, because
 * getAppContext and getAppResources read the kept instance.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.obvizo.v2.ads.core.AdsNativeManager;
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class GBApplication extends Application {

    private static GBApplication sInstance;
    /**
     * Weak, so a finished activity can still be collected. It starts empty, so getResumedActivity
     * returns null until the first resume.
     */
    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Runs before the three managers at the end of onCreate. A missing or malformed file stops
        // startup with an IllegalStateException that keeps the cause.
        try (InputStream in = getAssets().open("settings.json")) {
            Settings.init(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("assets/settings.json cannot be read", e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the one kept. A pause that arrives after
                // the next activity has resumed does not wipe the newer reference.
                if (sResumedActivity.get() == activity) sResumedActivity = new WeakReference<>(null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        StatsManager.initProviders();
        AdsNativeManager.INSTANCE.initManager();
        GBSubscriptionManager.INSTANCE.loadAppSubscriptions();
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    public static boolean isSandboxApp() {
        return Settings.isSandboxApp();
    }

    /**
     * The activity in front, where popups and toasts are shown; null between two activities.
     */
    public static Activity getResumedActivity() {
        return sResumedActivity.get();
    }
}
