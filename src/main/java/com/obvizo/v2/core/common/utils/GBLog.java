/*
 * Wrappers around android.util.Log that use "GB" when the tag is null and pass the message through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

public final class GBLog {

    private static final String DEFAULT_TAG = "GB";

    private GBLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag != null ? tag : DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag != null ? tag : DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag != null ? tag : DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag != null ? tag : DEFAULT_TAG, String.valueOf(msg));
    }
}
