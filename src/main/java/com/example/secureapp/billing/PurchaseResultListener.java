package com.example.secureapp.billing;

//Listener that receives the result of a purchase
public interface PurchaseResultListener {

    /**
     * Receives the purchase with its BillingResult.
     */
    void onPurchaseResult(Purchase purchase, BillingResult result);

}
