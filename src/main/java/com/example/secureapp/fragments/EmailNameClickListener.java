/*
 * Lets a click on the view it is attached to toggle AntiTheftFragment.emailCheckBox.
 */
package com.example.secureapp.fragments;

import android.view.View;

/**
 * Flips the shared static email box. setChecked also notifies any listener registered on that box.
 */
class EmailNameClickListener implements android.view.View.OnClickListener {
   final AntiTheftFragment fragment;
   
   EmailNameClickListener(AntiTheftFragment inFragment) {
      fragment = inFragment;
   }
   
   @Override
   public void onClick(View view) {
      // The static box is read without a null check, so it must exist before the first click.
      if (AntiTheftFragment.emailCheckBox.isChecked())
         AntiTheftFragment.emailCheckBox.setChecked(false);
      else
         AntiTheftFragment.emailCheckBox.setChecked(true);
   }
}
