/*
 * A sound item. It adds a stream URL, two subscription flags and two thumbnail sizes, and each URL
 * is made absolute the same way as the base thumbnail.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBSound extends GBItem {

    private final String mUrl;
    private final boolean mAvailableForSubscription;
    private final boolean mFullVersion;
    private final String mMediumThumbnail;
    private final String mXLargeThumbnail;

    public GBSound(JSONObject json) {
        super(json);
        mUrl = absoluteUrl(json.optString("url"));
        mAvailableForSubscription = json.optBoolean("availableforsubscription");
        // When "fullversion" is absent, it is the opposite of availableforsubscription. For
        // example, a sound available for subscription defaults to not full.
        mFullVersion = json.optBoolean("fullversion", !mAvailableForSubscription);
        // A missing size-specific thumbnail falls back to the general "thumbnail" value before
        // absoluteUrl is applied.
        mMediumThumbnail = absoluteUrl(json.optString("mediumthumbnail", json.optString("thumbnail")));
        mXLargeThumbnail = absoluteUrl(json.optString("xlargethumbnail", json.optString("thumbnail")));
    }

    /**
     * The audio stream.
     */
    public String getUrl() {
        return mUrl;
    }

    public boolean isAvailableForSubscription() {
        return mAvailableForSubscription;
    }

    /**
     * Whether the whole sound plays, not only its preview.
     */
    public boolean isFullVersion() {
        return mFullVersion;
    }

    public String getMediumThumbnailByDensity() {
        return mMediumThumbnail;
    }

    public String getXLargeThumbnailByDensity() {
        return mXLargeThumbnail;
    }
}
