/*
 * A serializable content item built from the API's JSON. fromJson picks the subclass from the
 * "type" field. fetchSectionItems fetches one request's worth of a section and maps each entry
 * through fromJson. Missing strings come out empty through optString, and a thumbnail path that
 * starts with "/" gets the API base URL in front.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.network.HttpRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a content section, as the GB API gives it.
 */
public class GBItem implements Serializable {

    private final String mId;
    private final String mTitle;
    private final String mSubtitle;
    private final String mText;
    private final String mThumbnail;

    /**
     * Protected, so outside the package items come from fromJson or from a subclass constructor.
     */
    protected GBItem(JSONObject json) {
        mId = json.optString("id");
        mTitle = json.optString("title");
        mSubtitle = json.optString("subtitle");
        mText = json.optString("text");
        mThumbnail = absoluteUrl(json.optString("thumbnail"));
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getText() {
        return mText;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * The API's paths ("/images/a.png") are on its own host.
     */
    protected static String absoluteUrl(String url) {
        // For example, "/images/a.png" becomes the base URL followed by that path. Full URLs pass
        // through unchanged.
        return url.startsWith("/") ? Settings.getApiBaseUrl() + url : url;
    }

    public static GBItem fromJson(JSONObject json) {
        switch (json.optString("type")) {
            case "article":
                return new GBArticle(json);
            case "video":
                return new GBVideo(json);
            case "sound":
                return new GBSound(json);
            case "photo":
                return new GBPhoto(json);
            // An unknown or missing type still gives a plain GBItem, so one odd entry does not
            // fail the whole list.
            default:
                return new GBItem(json);
        }
    }

    /**
     * The first items of a section, from the GB API. Blocking: run it off the main thread.
     */
    public static List<GBItem> fetchSectionItems(String sectionId, int count) throws IOException, JSONException {
        // count is sent as per_page, and no further pages are requested. This call blocks until
        // the server answers.
        HttpResultAuth result = HttpRequests.request("GET", Settings.getApiBaseUrl() + "/sections/" + sectionId + "/items?per_page=" + count, null, null);
        // A non-2XX answer becomes an IOException that names the code and the section, so callers
        // handle it like a network failure.
        if (!result.is2XX()) throw new IOException("GB API answered " + result.getCode() + " for section " + sectionId);
        // A body without an "items" array, or an entry that is not an object, throws
        // JSONException.
        JSONArray array = new JSONObject(result.getBody()).getJSONArray("items");
        List<GBItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(fromJson(array.getJSONObject(i)));
        return items;
    }
}
