/*
 * Pairs the fragment class a tab shows with the arguments it is created with.
 */
package com.example.secureapp.fragments;

import android.os.Bundle;

final class TabInfo {
   final Class fragmentClass;
   final Bundle args;

   TabInfo(Class fragmentClass, Bundle args) {
      this.fragmentClass = fragmentClass;
      this.args = args;
   }
}
