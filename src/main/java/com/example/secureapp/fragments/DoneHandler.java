/*
 * On onDone, which ImageLoadTask calls after setting up the image view, starts the fragment's
 * image animation.
 */
package com.example.secureapp.fragments;

class DoneHandler implements OnDoneListener {
    final MapFragment fragment;
    final TabsActivity activity;

    DoneHandler(MapFragment mapFragment, TabsActivity tabsActivity) {
        fragment = mapFragment;
        activity = tabsActivity;
    }

    @Override
    public void onDone() {
        fragment.startImageAnimation(activity);
    }
}
