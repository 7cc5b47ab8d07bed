/*
 * The content item for type "article". It reads only the fields that GBItem reads.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBArticle extends GBItem {

    public GBArticle(JSONObject json) {
        super(json);
    }
}
