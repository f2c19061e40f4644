package com.example.secureapp.fragments;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.secureapp.R;

/**
 * Handles the remove interval onClick event
 */
//==============================================================================================================
class RemoveIntervalClickListener implements View.OnClickListener {
    //==========================================================================================================
    final TimeIntervalAdapter adapter;
    //the adapter to save and rebind after removal
    TimeIntervalAdapter listAdapter;


    //==========================================================================================================
    public RemoveIntervalClickListener(TimeIntervalAdapter adapter, TimeIntervalAdapter listAdapter) {
        this.adapter = adapter;
        this.listAdapter = listAdapter;
    }

    //==========================================================================================================
    @Override
    public void onClick(View v) {
        // The row slides out first. The interval is removed only when the animation ends, in
        // RemoveIntervalAnimationListener, so the row keeps its data while it animates. The
        // listener is set after startAnimation, and this still works because the animation only
        // runs when the view is next drawn.
        Log.d(TimeIntervalAdapter.TAG, "fromIntervalButton onClick");
        //get the position of the interval
        int position = (Integer)v.getTag();
        //get the animation
        Animation animation = AnimationUtils.loadAnimation(this.adapter.context, R.anim.slide_out);
        //get a reference to the parent row view
        View parent = ((View)v.getParent());
        //animate
        parent.startAnimation(animation);
        //register an animation listener
        animation.setAnimationListener(new RemoveIntervalAnimationListener(this, position));
    }

}
