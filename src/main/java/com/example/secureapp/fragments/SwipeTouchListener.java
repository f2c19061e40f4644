/*
 * Turns a press and release into a swipe callback once horizontal or vertical travel exceeds 100
 * pixels, testing horizontal travel first. It also stops the activity's view pager from
 * intercepting touches, so swipes on this view do not page the tabs.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

	final String tag = SwipeTouchListener.class.getSimpleName();

	private float downX, downY, upX, upY, startOffset = 0;
	private SwipeListener listener;
	private Activity activity;
	static final int swipeThreshold = 100;
	long downTime;

	public SwipeTouchListener(Activity activity, SwipeListener listener) {
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
      // Any activity that is not a TabsActivity throws ClassCastException on the first touch.
      TabsActivity ta = (TabsActivity) activity;
      // Requested on every event, so the pager cannot take the gesture over midway.
      ta.viewPager.requestDisallowInterceptTouchEvent(true);
	    
		switch(motionEvent.getAction()){
	    case MotionEvent.ACTION_DOWN: {
	        downX = motionEvent.getX();
	        downY = motionEvent.getY();
	        downTime = System.currentTimeMillis();
	    }
	    // falls through: the down event is measured as well and consumed
	    case MotionEvent.ACTION_UP: {
	        upX = motionEvent.getX();
	        upY = motionEvent.getY();
	        // Positive deltaX means the finger moved left: down at x=300, up at x=150 gives 150,
	        // past the threshold, so onSwipeLeft fires.
	        float deltaX = downX - upX;
	        float deltaY = downY - upY;
	        // Horizontal is tested first, so a diagonal move past both thresholds reports only the
	        // horizontal swipe.
	        if(Math.abs(deltaX) > swipeThreshold) {
	          if(deltaX < 0) {
	            this.listener.onSwipeRight();                    
	            return true;
	          }
	          else if(deltaX > 0) {
	            this.listener.onSwipeLeft();
	            return true;
	          }
	        } else {
	            Log.i(tag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + swipeThreshold);
	        }
	        if(Math.abs(deltaY) > swipeThreshold) {
	          if(deltaY < 0) {
	            // Velocity is pixels per millisecond and keeps deltaY's sign, so a downward swipe
	            // of -200 px over 100 ms passes -2.
	            long timeDelta = (System.currentTimeMillis() - downTime);
	            float velocity = deltaY / timeDelta;
	            this.listener.onSwipeDown(deltaY, velocity);
	            return true;
	          }
	          else if(deltaY > 0) {
	            long timeDelta = (System.currentTimeMillis() - downTime);
	            float velocity = deltaY / timeDelta;
	            this.listener.onSwipeUp(deltaY, velocity);
	            return true;
	          }
	        } else {
	            Log.i(tag, "Swipe was only " + Math.abs(deltaY) + " long, need at least " + swipeThreshold);
	        }
	        // Every down or up is consumed even without a swipe; moves and other actions return
	        // false below.
	        return true;
	    }   
	  }
	  return false;
	}
}
