/*
 * Copies the checkbox state into the static TabsActivity.deleteImagesOnDisk on every change.
 */
package com.example.secureapp.fragments;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Writes a static flag, so the choice is shared by every TabsActivity instance, not kept per
 * activity.
 */
class DeleteImagesCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   final TabsActivity activity;
   
   DeleteImagesCheckedChangeListener(TabsActivity inActivity) {
      activity = inActivity;
   }
   
   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Log.d(TabsActivity.TAG, "onCheckedChanged. isChecked = " + isChecked);
      // The last change wins; this listener never reads the flag back.
      TabsActivity.deleteImagesOnDisk = isChecked;
   }
}
