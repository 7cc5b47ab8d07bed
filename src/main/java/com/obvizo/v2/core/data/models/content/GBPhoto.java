/*
 * The content item for type "photo". It reads only the fields that GBItem reads.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBPhoto extends GBItem {

    public GBPhoto(JSONObject json) {
        super(json);
    }
}
