/*
 * Slides the given layout onto the screen and then loads the fragment's content for the given
 * image count. The animation comes in from the left when TabsActivity.lastNavigation is 1 and from
 * the right for any other value. Afterwards lastNavigation is reset to -1.
 */
package com.example.secureapp.fragments;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.example.secureapp.R;

class FlingInRunnable implements Runnable {

    final MapFragment fragment;
    final TabsActivity activity;
    final RelativeLayout layout;
    final int imageCount;

    FlingInRunnable(MapFragment mapFragment, TabsActivity tabsActivity,
                    RelativeLayout relativeLayout, int count) {
        fragment = mapFragment;
        activity = tabsActivity;
        layout = relativeLayout;
        imageCount = count;
    }

    @Override
    public void run() {
        Animation flingInAnimation;
        if (TabsActivity.lastNavigation == 1) {
            flingInAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.fling_from_left_onto_screen);
        } else {
            flingInAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.fling_from_right_onto_screen);
        }
        layout.setAnimation(flingInAnimation);
        flingInAnimation.start();
        fragment.loadContent(activity, null, imageCount);
        // With the value reset, a later run that gets no new navigation value flings in from the
        // right.
        TabsActivity.lastNavigation = -1;
    }
}
