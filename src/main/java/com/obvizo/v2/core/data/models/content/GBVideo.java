/*
 * The content item for type "video". It reads only the fields that GBItem reads.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBVideo extends GBItem {

    public GBVideo(JSONObject json) {
        super(json);
    }
}
