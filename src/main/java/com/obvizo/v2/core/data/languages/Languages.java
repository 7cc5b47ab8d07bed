/*
 * Reads the app's texts from the settings object under "languages". Each getter returns the string
 * stored under its own lowercase key.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.v2.data.Settings;

/**
 * The app's texts in its language, from gbsettings.languages.
 */
public final class Languages {

    private Languages() {
    }

    private static String get(String key) {
        // optString returns an empty string for a missing key, so an absent text shows as blank
        // instead of throwing.
        return Settings.get("languages").optString(key);
    }

    public static String getCountry() {
        return get("country");
    }

    public static String getActivateGeolocation() {
        return get("activategeolocation");
    }

    public static String getLocationPermission() {
        return get("locationpermission");
    }

    public static String getIAPRestoreInvalid() {
        return get("iaprestoreinvalid");
    }

    public static String getIAPRestoreAlreadySubscribed() {
        return get("iaprestorealreadysubscribed");
    }

    public static String getPullToRefreshLoading() {
        return get("pulltorefreshloading");
    }

    public static String getSandboxDisabledFeature() {
        return get("sandboxdisabledfeature");
    }

    public static String getMandatoryField() {
        return get("mandatoryfield");
    }

    public static String getFormSend() {
        return get("formsend");
    }

    public static String getIAPRestore() {
        return get("iaprestore");
    }
}
