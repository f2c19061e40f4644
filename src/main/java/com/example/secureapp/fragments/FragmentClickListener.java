/*
 * Forwards every click on the view it is attached to into the fragment's onImageClick, passing the
 * stored TabsActivity.
 */
package com.example.secureapp.fragments;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final MapFragment fragment;
    final TabsActivity activity;

    FragmentClickListener(MapFragment mapFragment, TabsActivity tabsActivity) {
        fragment = mapFragment;
        activity = tabsActivity;
    }

    @Override
    public void onClick(View v) {
        fragment.onImageClick(activity);
    }
}
