/*
 * Starts the fragment's image animation when run, but only while the given play button is
 * INVISIBLE; a visible button leaves it idle.
 */
package com.example.secureapp.fragments;

import android.view.View;
import android.widget.ImageButton;

class AnimateIfHiddenRunnable implements Runnable {
    final MapFragment fragment;
    final ImageButton button;

    AnimateIfHiddenRunnable(MapFragment mapFragment, ImageButton playButton) {
        fragment = mapFragment;
        button = playButton;
    }

    @Override
    public void run() {
        if (button.getVisibility() == View.INVISIBLE) {
            fragment.imageAnimation.start();
        }
    }
}
