package com.example.secureapp.billing;

//Listener that receives the result of a purchase
public interface PurchaseResultListener {

    /**
     * Receives the purchase with its BillingResult; responseCode holds that result object, not an
     * int.
     */
    void onPurchaseResult(Purchase purchase, BillingResult responseCode);

}
