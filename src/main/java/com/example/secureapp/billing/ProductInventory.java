package com.example.secureapp.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ProductInventory is a wrapper class to manage sku details and products purchased.
 */
public class ProductInventory {

    /**
     * Raw maps: skuDetails maps product id to SkuDetails and purchases maps sku to Purchase, so
     * the casts on read depend on this.
     */
    Map skuDetails = new HashMap();
    Map purchases = new HashMap();

    /**
     * Package-private constructor
     */
    ProductInventory() {
    }

    /**
     * Gives detailed sku information like price, title and description for the given sku.
     * If details were not retrieved for the given sku, a null value is returned.
     * @param sku sku to get details of
     * @return SkuDetails of the provided sku
     */
    public SkuDetails getSkuDetails(String sku) {
        return (SkuDetails)this.skuDetails.get(sku);
    }

    List getPurchaseKeys() {
        // Returns a copy, so callers may change the list without touching the map.
        return new ArrayList(this.purchases.keySet());
    }


    void addPurchase(Purchase purchase) {
        // One entry per sku: a later purchase with the same sku replaces the earlier one.
        this.purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        // Keyed by product id; details with an id already present replace the stored ones.
        this.skuDetails.put(details.getProductId(), details);
    }

    /**
     * Method gives the details of the purchased product
     * @param sku sku of the product
     * @return object containing information about the purchase with the given sku
     */
    public Purchase getPurchase(String sku) { return (Purchase)this.purchases.get(sku);}

    /**
     * A copy of the values, in no fixed order.
     */
    List getPurchases() { return new ArrayList(this.purchases.values());}

    /**
     * Indicates if the product was purchased or not
     * @param sku sku to check
     * @return boolean indicating if sku is purchased or not
     */
    public boolean hasPurchase(String sku) {  return this.purchases.containsKey(sku);}

    /**
     * Indicates if sku details have been retrieved for the given sku
     * @param sku sku to check
     * @return boolean indicating if the sku details were retrieved
     */
    public boolean hasSkuDetails(String sku) {
        return this.skuDetails.containsKey(sku);
    }

    /**
     * Removes from this ProductInventory the given sku
     * @param sku sku to remove
     */
    public void removePurchase(String sku) {

        // Removing a sku that is not present leaves the inventory unchanged.
        if (this.purchases.containsKey(sku)) {
            this.purchases.remove(sku);
        }

    }

    /**
     * Gives the skus of the purchases with the given item type
     */
    List getPurchaseIdsForType(String itemType) {

        ArrayList ids = new ArrayList();
        Iterator iterator = this.purchases.values().iterator();

        while(iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            // Exact, case-sensitive match; returns an empty list, not null, when nothing matches.
            if (purchase.getItemType().equals(itemType)) {
                ids.add(purchase.getSku());
            }
        }

        return ids;
    }


}
