package com.example.secureapp.fragments;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.example.secureapp.R;

//==============================================================================================================
class AddIntervalClickListener implements View.OnClickListener
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    AddIntervalClickListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onClick(View view) {
        Log.d(AntiTheftFragment.TAG, "User clicked on the add interval Button");
        // The new blank interval is inserted at index 0. It shows as the top row, and every
        // existing row shifts down by one position.
        TimeIntervalAdapter.intervals.add(0, new Interval());
        //rebind the listView
        this.fragment.intervalAdapter.notifyDataSetChanged();

        //load the slide in and push down animations for the interval views
        Animation slideInAnimation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.slide_in);
        // The slide-in animation is meant for the new row and the push-down animation for the rows
        // below it. IntervalLayoutChangeListener applies both on the next layout pass.
        Animation pushDownAnimation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.push_down);

        //get a reference to the listView
        ListView listView = (ListView) this.fragment.getActivity().findViewById(R.id.time_intervals_list_view);
        int listViewCount = listView.getCount();
        // Clamps the scroll target. With 7 rows the list scrolls to position 3, and with 2 rows it
        // scrolls to position 2.
        listViewCount = (listViewCount < 3)? listViewCount : 3;
        //smooth scroll to the item count, at most the fourth element
        listView.smoothScrollToPosition(listViewCount);

        //create and save an OnLayoutChangedListener to remove it when the animation is complete
        IntervalLayoutChangeListener listViewOnLayoutChangeListener = new IntervalLayoutChangeListener(this, listView, slideInAnimation, pushDownAnimation);
        //add the listener to the listView
        listView.addOnLayoutChangeListener(listViewOnLayoutChangeListener);
        //add an animation listener to remove the OnLayoutChangedListener
        slideInAnimation.setAnimationListener(new AddIntervalAnimationListener(this, listView, listViewOnLayoutChangeListener));

        //save the whole list
        this.fragment.intervalAdapter.saveIntervals(TimeIntervalAdapter.intervals);
    }
}
