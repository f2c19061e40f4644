/*
 * Parses the purchase JSON once and keeps only its productId as the sku, next to the item type
 * passed in.
 */
package com.example.secureapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase is a wrapper class for a purchase JSON response
 */
public class Purchase {
    String itemType;
    String sku;

    public Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        // optString gives an empty string when productId is absent; text that is not valid JSON
        // throws JSONException.
        this.sku = new JSONObject(json).optString("productId");
    }

    /**
     * Gives the sku of the purchased product
     * @return sku
     */
    public String getSku() {
        return this.sku;
    }

    /**
     * Gives the billing type of the purchase, "inapp" or "subs"
     * @return item type
     */
    public String getItemType() {
        return this.itemType;
    }
}
