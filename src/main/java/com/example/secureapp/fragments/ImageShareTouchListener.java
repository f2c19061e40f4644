/*
 * On each touch, looks up the image-share view. If no hide thread is running, it shows the view
 * with a slide-up animation and starts a new ImageShareDelayRunnable thread that hides it four
 * seconds later. fragment.workerThread holds that thread, and while it is alive further touches
 * change nothing. So the view is hidden four seconds after the touch that showed it, not after the
 * last touch.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.secureapp.R;

class ImageShareTouchListener implements View.OnTouchListener {

    final MapFragment fragment;

    ImageShareTouchListener(MapFragment mapFragmentPassed) {
        fragment = mapFragmentPassed;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        try {
            Activity tempActivity;
            //get the current activity
            tempActivity = fragment.getActivity();
            //set the imageShare text view
            fragment.imageShareView = (TextView) tempActivity.findViewById(R.id.image_share_id);
            // A fresh lock object for each touch, shared only with the one delay runnable created
            // below.
            final Object lock = new Object();
            final Animation slideUp = AnimationUtils.loadAnimation(tempActivity,
                    R.anim.push_up_in);
            //only show the view again when no hide thread is pending
            if (fragment.workerThread == null || !fragment.workerThread.isAlive()) {
                fragment.imageShareView.setVisibility(View.VISIBLE);
                fragment.imageShareView.startAnimation(slideUp);
            }
            if ((fragment.workerThread == null) || (!fragment.workerThread.isAlive())) {
                fragment.workerThread = new Thread(new ImageShareDelayRunnable(this, lock, tempActivity));
                fragment.workerThread.start();
            }
        } catch (Resources.NotFoundException notf) {
            notf.printStackTrace();
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
