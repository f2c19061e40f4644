package com.example.secureapp.billing;

/**
 * Listener that receives history results
 */
public interface HistoryListener {

        /**
         * Receives the BillingResult together with the ProductInventory holding the purchase
         * history.
         */
        void onHistory(BillingResult result, ProductInventory inventory);
}
