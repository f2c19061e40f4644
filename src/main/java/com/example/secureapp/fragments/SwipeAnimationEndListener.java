/*
 * Callback for the end of a swipe animation: stops the view's drawing, then clears the view's end
 * listener so this instance is detached from it.
 */
package com.example.secureapp.fragments;

import com.example.secureapp.animationViews.AnimationEndListener;
import com.example.secureapp.animationViews.SwipeAnimationView;

class SwipeAnimationEndListener implements AnimationEndListener {
   final TabsActivity activity;
   final SwipeAnimationView view;
   
   SwipeAnimationEndListener(
         TabsActivity inActivity, 
         SwipeAnimationView inView) {
      activity = inActivity;
      view = inView;
   }
   
   @Override
   public void onAnimationEnd() {
      view.stopDrawing();
      view.setAnimationEndListener(null);
   }
}
