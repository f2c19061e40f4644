package com.example.secureapp.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

/**
 * On every layout change it gives child 1 the slide-in animation, and children 2 through
 * lastVisiblePosition + 1 the push-down animation. Children that are null are skipped. It stays
 * registered until AddIntervalAnimationListener removes it at the end of the slide-in.
 */
class IntervalLayoutChangeListener implements View.OnLayoutChangeListener {

    final AddIntervalClickListener owner;
    final ListView listView;
    final Animation slideInAnimation;
    final Animation pushDownAnimation;
    //=======================================================================================================
    IntervalLayoutChangeListener(AddIntervalClickListener owner, ListView listView, Animation slideInAnimation, Animation pushDownAnimation) {
        this.owner = owner;
        this.listView = listView;
        this.slideInAnimation = slideInAnimation;
        this.pushDownAnimation = pushDownAnimation;
    }

    //=======================================================================================================
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //get a reference to the first added item view
        View view = this.listView.getChildAt(1);
        //apply animation if the view exists
        if (view != null)
            view.setAnimation(slideInAnimation);

        //get the last visible position of the list view
        int count = listView.getLastVisiblePosition();
        //for each of the views after the first
        for (int index = 2; index <= (count + 1); index++) {
            //get a reference to the view
            view = this.listView.getChildAt(index);
            //apply push down animation
            if (view != null)
                view.setAnimation(this.pushDownAnimation);
        }
    }
}
