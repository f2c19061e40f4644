package com.example.secureapp.fragments;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Keeps selectedItems in step with the checked rows of a multi-choice dialog. The list holds boxed
 * Integer row indices.
 */
class MultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
   final TabsActivity activity;
   final ArrayList selectedItems;
   
   MultiChoiceListener(
         TabsActivity inActivity, 
         ArrayList inSelectedItems) {
      activity = inActivity;
      selectedItems = inSelectedItems;
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public void onClick(DialogInterface dialog, int which, boolean isChecked) {
      if (isChecked) {
         // if the user checked the item , add it to the selected items
         selectedItems.add(which);
      } else if (selectedItems.contains(which)) {
         // else if the item is already in the array, remove it
         selectedItems.remove(Integer.valueOf(which));
      }
   }
}
