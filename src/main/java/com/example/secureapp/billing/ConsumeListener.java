package com.example.secureapp.billing;

/**
 * Listener that receives consume results
 */

public interface ConsumeListener {

    /**
     * Consume reports only a BillingResult, with no purchase or sku.
     */
    void onConsumed(BillingResult result);
}
