package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * A text field's style. getFocus() and getComplete() are its styles while the field has focus and
 * once it holds text: each value missing from their "focus" / "complete" object is this style's.
 */
public class GBSettingsField {

    private final JSONObject mState;
    private final JSONObject mBase;
    private final GBSettingsField mFocus;
    private final GBSettingsField mComplete;
    private String mLeftIconKey;
    private String mRightIconKey;

    public GBSettingsField(JSONObject json) {
        this(json, json);
    }

    private GBSettingsField(JSONObject state, JSONObject base) {
        mState = state;
        mBase = base;
        // Icon keys come from this state's object when it has them, else from the base.
        mLeftIconKey = source("lefticon").optString("lefticon");
        mRightIconKey = source("righticon").optString("righticon");
        boolean isBase = state == base;
        // Only the top style builds focus and complete. Theirs point back to themselves, which
        // ends the recursion.
        mFocus = isBase ? new GBSettingsField(child(base, "focus"), base) : this;
        mComplete = isBase ? new GBSettingsField(child(base, "complete"), base) : this;
    }

    private static JSONObject child(JSONObject json, String key) {
        JSONObject child = json.optJSONObject(key);
        // A missing object reads as empty, so every value falls back to its default.
        return child != null ? child : new JSONObject();
    }

    private JSONObject source(String key) {
        // Per key, the state's own value wins, else the base's.
        return mState.has(key) ? mState : mBase;
    }

    private GBSettingsFont font(String key) {
        // A font is taken whole from one object. A focus font that sets only "color" gets size 0,
        // not the base size.
        return new GBSettingsFont(child(source(key), key));
    }

    public GBSettingsFont getHeaderTitleFont() {
        return font("headertitlefont");
    }

    public GBSettingsFont getHeaderHelperFont() {
        return font("headerhelperfont");
    }

    /** The floating label's font. */
    public GBSettingsFont getTitleFont() {
        return font("titlefont");
    }

    public GBSettingsFont getTextFont() {
        return font("textfont");
    }

    public GBSettingsFont getHelperFont() {
        return font("helperfont");
    }

    public int getErrorColor() {
        // Red when no error colour is set.
        return Settings.optColor(source("errorcolor"), "errorcolor", Color.RED);
    }

    /** Icon keys (e.g. "location") of the field's start and end; empty for none. */
    public void setIconsKey(String left, String right) {
        mLeftIconKey = left;
        mRightIconKey = right;
    }

    public String getLeftIconKey() {
        return mLeftIconKey;
    }

    public String getRightIconKey() {
        return mRightIconKey;
    }

    public GBSettingsField getFocus() {
        return mFocus;
    }

    public GBSettingsField getComplete() {
        return mComplete;
    }
}
