package com.example.secureapp.billing;

/**
 * Listener that receives sku details results
 */
public interface SkuDetailsListener {

    /**
     * Receives the BillingResult first, then the purchase, unlike PurchaseResultListener's order.
     */
    void onSkuDetails(BillingResult result, Purchase purchase);
}
