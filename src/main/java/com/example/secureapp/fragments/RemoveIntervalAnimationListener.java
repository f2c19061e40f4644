package com.example.secureapp.fragments;

import android.util.Log;
import android.view.animation.Animation;

/**
 * Completes a row removal once the row's slide-out animation ends.
 */
class RemoveIntervalAnimationListener implements Animation.AnimationListener {
    //==========================================================================================================
    final RemoveIntervalClickListener owner;
    /**
     * The row position captured when the remove button was clicked.
     */
    final int index;
    /**
     * The interval in that row. It is removed as an object, because a removal that ends first
     * shifts the positions after it.
     */
    final Object interval;

    //==========================================================================================================
    RemoveIntervalAnimationListener(RemoveIntervalClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
        this.interval = owner.adapter.intervals.get(index);
    }

    /**
     * Notifies the start of the animation.
     *
     * @param animation The started animation.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Notifies the end of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     *
     * @param animation The animation which reached its end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // The order matters. First the entry leaves the shared list, then the shortened list is
        // saved, and then the list view rebinds, which rebuilds every row with new position tags.
        Log.d(TimeIntervalAdapter.TAG, "Removing at position = " + this.index);
        //remove the interval animated
        this.owner.adapter.intervals.remove(this.interval);
        //save the list to persistent storage
        this.owner.listAdapter.saveIntervals(this.owner.adapter.intervals);
        //rebind the listView
        this.owner.listAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies the repetition of the animation.
     *
     * @param animation The animation which was repeated.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
