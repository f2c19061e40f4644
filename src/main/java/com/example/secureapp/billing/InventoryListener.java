package com.example.secureapp.billing;

import java.util.List;

/**
 * Listener that receives inventory updates
 */

public interface InventoryListener {

    //Invoked by the DispatchTask class
    void onInventory(List ownedSkus, List purchases);
}
