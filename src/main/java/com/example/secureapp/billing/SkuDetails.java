package com.example.secureapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SkuDetails is a wrapper class for a sku details JSON response
 */
public class SkuDetails {
    /**
     * Set by the caller and kept apart from the type field parsed from the JSON.
     */
    String billingType;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String json) throws JSONException {
        // Defaults the billing type to "inapp".
        this("inapp", json);
    }

    public SkuDetails(String billingType, String json) throws JSONException {
        this.billingType = billingType;
        this.json = json;
        // Only malformed JSON throws; optString turns a missing field into an empty string rather
        // than null.
        JSONObject object = new JSONObject(this.json);
        this.productId = object.optString("productId");
        this.type = object.optString("type");
        this.price = object.optString("price");
        this.title = object.optString("title");
        this.description = object.optString("description");
    }

    /**
     * Gives the product id identifying the product whose details is retrieved
     * @return product id
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * Gives the type for the product whose details is retrieved
     * @return product type
     */
    public String getType() {
        return this.type;
    }

    /**
     * Returns the price of the product
     * @return price
     */
    public String getPrice() {
        return this.price;
    }

    /**
     * Gives the title of the product whose details is retrieved
     * @return title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gives the description of the product whose details is retrieved
     * @return description
     */
    public String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        // Prints the whole raw JSON, not just the parsed fields.
        return "SkuDetails:" + this.json;
    }
}
