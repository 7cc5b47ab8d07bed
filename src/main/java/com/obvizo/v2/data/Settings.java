/*
 * Static accessors over the app's JSON settings tree. init stores the root, get walks a key path
 * under gbsettings, and the typed getters each read one value from the object it returns. When a
 * key is missing they fall back to false, an empty string, null or an UNKNOWN enum. When the path
 * exists, get hands back the live nested object, so writing into it changes the settings at run
 * time; a missing path yields a detached empty object, and writes to that are lost.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox;

import org.json.JSONObject;

/**
 * The app's settings (assets/settings.json). Keys follow the getter names in lower case, one level
 * per word of the path: getGbsettingsSectionsFieldsSubtitle(s, f) reads
 * gbsettings.sections.s.fields.f.subtitle.
 */
public final class Settings {

    /**
     * Empty until init runs, so earlier reads find no keys and return their defaults rather than
     * failing.
     */
    private static JSONObject sRoot = new JSONObject();

    private Settings() {
    }

    public static void init(JSONObject root) {
        // Keeps the caller's object itself, so later changes to that object show through the
        // getters.
        sRoot = root;
    }

    public static JSONObject getRoot() {
        return sRoot;
    }

    /**
     * The object at the given path under gbsettings; an empty object when a level is missing.
     */
    public static JSONObject get(String... path) {
        JSONObject object = sRoot.optJSONObject("gbsettings");
        for (String key : path) {
            // Once a level is missing, the rest of the path is skipped. A level holding a
            // non-object value also counts as missing, because optJSONObject gives null for it.
            object = object == null ? null : object.optJSONObject(key);
        }
        // Example: get("sections", "7") with no section 7 returns a new empty object, so
        // optBoolean on it gives false and optString gives an empty string.
        return object != null ? object : new JSONObject();
    }

    /**
     * A "#RRGGBB" or "#AARRGGBB" value, or the fallback when absent or malformed.
     */
    public static int optColor(JSONObject object, String key, int fallback) {
        try {
            // getString throws when the key is absent and parseColor throws on a badly formed
            // string; both end in the catch.
            return Color.parseColor(object.getString(key));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static JSONObject section(String sectionId) {
        return get("sections", sectionId);
    }

    private static JSONObject field(String sectionId, String fieldId) {
        return get("sections", sectionId, "fields", fieldId);
    }

    private static String hint(String sectionId, String fieldId, String key, boolean isRequired) {
        // optString gives an empty string for a missing key, so a required field with no
        // placeholder yields just " *".
        String hint = field(sectionId, fieldId).optString(key);
        return isRequired ? hint + " *" : hint;
    }

    public static boolean isSandboxApp() {
        return get("app").optBoolean("sandbox");
    }

    public static String getApiBaseUrl() {
        return get("app").optString("apibaseurl");
    }

    public static String getHomeSectionId() {
        return get("app").optString("homesectionid");
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        return section(sectionId).optBoolean("disablenotificationplayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return section(sectionId).optBoolean("livenobufferwhenstopped");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        // An empty or unrecognised type maps to UNKNOWN, since the upper-cased value fails
        // Enum.valueOf.
        return SettingsConstants.ModuleType.from(section(sectionId).optString("type"));
    }

    public static GBSettingsSelectionBox getGbsettingsSectionsCheckbox(String sectionId) {
        // has is checked on the section and get then reads the child. A checkbox key holding a
        // non-object value still passes has, and the box is then built from an empty object.
        return section(sectionId).has("checkbox") ? new GBSettingsSelectionBox(get("sections", sectionId, "checkbox")) : null;
    }

    public static GBSettingsField getGbsettingsSectionsField(String sectionId) {
        return section(sectionId).has("field") ? new GBSettingsField(get("sections", sectionId, "field")) : null;
    }

    public static GBSettingsField getGbsettingsSectionsDropdown(String sectionId) {
        return section(sectionId).has("dropdown") ? new GBSettingsField(get("sections", sectionId, "dropdown")) : null;
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(String sectionId, String fieldId) {
        return hint(sectionId, fieldId, "placeholderaddress2", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholdercity(String sectionId, String fieldId, boolean isRequired) {
        return hint(sectionId, fieldId, "placeholdercity", isRequired);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderstate(String sectionId, String fieldId) {
        return hint(sectionId, fieldId, "placeholderstate", false);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(String sectionId, String fieldId, boolean isRequired) {
        return hint(sectionId, fieldId, "placeholderzipcode", isRequired);
    }

    public static String getGbsettingsSectionsFieldsPlaceholderaddress(String sectionId, String fieldId, boolean isRequired) {
        return hint(sectionId, fieldId, "placeholderaddress", isRequired);
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(String sectionId, String fieldId) {
        return field(sectionId, fieldId).optBoolean("autocompletiongeoloc");
    }

    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) {
        // Passes null as the fallback, unlike the other string getters, so an absent subtitle
        // comes back as null rather than an empty string.
        return field(sectionId, fieldId).optString("subtitle", null);
    }

    public static GBSettingsFont getGbsettingsSectionstitleBreaktitleFont(String sectionId) {
        // Always returns a font, built from an empty object when the section has no title break.
        return new GBSettingsFont(get("sections", sectionId, "titlebreak", "titlefont"));
    }

    public static GBSettingsFont getGbsettingsSectionstitleBreakhelperFont(String sectionId) {
        return new GBSettingsFont(get("sections", sectionId, "titlebreak", "helperfont"));
    }

    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
        return SettingsConstants.Service.from(section(sectionId).optString("service"));
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        return section(sectionId).optBoolean("adsdisabled");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return section(sectionId).optString("title");
    }

    /**
     * The section that shows the commerce collection with the given id.
     */
    public static String getCommerceSectionId(String collectionId) {
        // The map is keyed by collection id; an unmapped id returns an empty string.
        return get("commerce", "collections").optString(collectionId);
    }

    public static boolean getGbsettingsStatsFacebookAppEventEnabled() {
        return get("stats", "facebook").optBoolean("appeventenabled");
    }
}
