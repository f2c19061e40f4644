/*
 * Sets the fragment's image-share view to GONE; ImageShareDelayRunnable posts it to the UI thread
 * once its delay ends.
 */
package com.example.secureapp.fragments;

import android.view.View;

class HideImageShareRunnable implements Runnable {

    final ImageShareDelayRunnable parent;

    HideImageShareRunnable(ImageShareDelayRunnable imageShareDelayRunnablePassed) {
        parent = imageShareDelayRunnablePassed;
    }

    @Override
    public void run() {
        parent.touchHandler.fragment.imageShareView.setVisibility(View.GONE);
    }
}
