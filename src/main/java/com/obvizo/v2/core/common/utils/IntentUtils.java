package com.obvizo.v2.core.common.utils;

import android.app.PendingIntent;
import android.os.Build;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Pending intents must state their mutability from API 23 on; the app's are immutable.
     */
    public static int getPendingIntentFlags(int flags) {
        // Below API 23 the flag does not exist, so the flags pass unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
