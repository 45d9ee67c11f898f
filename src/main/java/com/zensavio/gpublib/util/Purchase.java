/*
 * Parses a purchase JSON string and keeps only its product id and developer payload.
 */
package com.zensavio.gpublib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's purchase JSON describes it.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    /**
     * Malformed JSON throws JSONException, while a missing key yields an empty string because
     * optString defaults to it.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
