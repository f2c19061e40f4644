package com.example.secureapp.billing;

import java.util.List;

//Runnable that hands an inventory update to the holder's inventory listener
class DispatchTask implements Runnable{
    /**
     * Holds the owner, not a copy of its skus; ownedSkus and inventoryListener are read when run
     * executes.
     */
    final InventoryHolder owner;
    final List purchases;

    DispatchTask(InventoryHolder owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        this.owner.inventoryListener.onInventory(this.owner.ownedSkus, this.purchases);
    }
}
