/*
 * Plain field holder with no behaviour; ownedSkus is a raw List.
 */
package com.example.secureapp.billing;

import java.util.List;

/**
 * Holds the owned skus and the listener that DispatchTask hands an inventory update to.
 */
class InventoryHolder {
    InventoryListener inventoryListener;
    List ownedSkus;
}
