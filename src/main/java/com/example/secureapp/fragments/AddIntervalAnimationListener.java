/*
 * Detaches the layout-change listener that animates newly added interval rows once the slide-in
 * animation ends. AddIntervalClickListener builds this object with the same ListView and
 * IntervalLayoutChangeListener it registered, so the per-layout animation work lasts for one
 * insertion only.
 */
package com.example.secureapp.fragments;

import android.view.animation.Animation;
import android.widget.ListView;

class AddIntervalAnimationListener implements Animation.AnimationListener {
    final AddIntervalClickListener owner;
    final ListView listView;
    final IntervalLayoutChangeListener layoutListener;

    //=======================================================================================================
    AddIntervalAnimationListener(AddIntervalClickListener owner, ListView listView, IntervalLayoutChangeListener layoutListener) {
        this.owner = owner;
        this.listView = listView;
        this.layoutListener = layoutListener;
    }
    //=======================================================================================================
    @Override
    public void onAnimationStart(Animation animation) {
    }
    //=======================================================================================================
    @Override
    public void onAnimationEnd(Animation animation) {
        // Without this removal the listener would stay on the ListView and apply the slide-in and
        // push-down animations again on every later layout pass.
        this.listView.removeOnLayoutChangeListener(this.layoutListener);
    }
    //=======================================================================================================
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
