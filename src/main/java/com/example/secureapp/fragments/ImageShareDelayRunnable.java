/*
 * Runs on its own worker thread and waits four seconds while holding the given lock. Then, if the
 * fragment's image-share view is set, it posts HideImageShareRunnable to the UI thread to hide
 * that view. An interruption during the wait skips the hide and is only logged.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.util.Log;

class ImageShareDelayRunnable implements Runnable {

    final ImageShareTouchListener touchHandler;
    final Object lock;
    final Activity activity;

    ImageShareDelayRunnable(ImageShareTouchListener imageShareTouchListenerPassed,
                            Object objectPassed, Activity tempActivityPassed) {
        touchHandler = imageShareTouchListenerPassed;
        lock = objectPassed;
        activity = tempActivityPassed;
    }

    @Override
    public void run() {
        try {
            synchronized (lock) {
                Thread.sleep(4000L);
                if (touchHandler.fragment.imageShareView != null) {
                    activity.runOnUiThread(new HideImageShareRunnable(this));
                }
            }
        } catch (InterruptedException ie) {
            Log.e(MapFragment.TAG, "Exception: " + ie.getMessage());
            ie.printStackTrace();
        }
    }
}
