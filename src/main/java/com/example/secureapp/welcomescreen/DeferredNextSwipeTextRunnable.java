/*
 * Sets the welcome email page's swipe strip to move right to left with only a "Next" prompt. The
 * activity it finds is written back into the fragment's activity field, so later code on the
 * fragment sees it.
 */
package com.example.secureapp.welcomescreen;

import com.example.secureapp.animationViews.SwipeAnimationView;

class DeferredNextSwipeTextRunnable implements Runnable {
  final EmailFragment fragment;

  DeferredNextSwipeTextRunnable(EmailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    try {
      // Reads the activity again, since the fragment may have attached during the delay. If it is
      // still null, nothing happens.
      fragment.activity =
          (WelcomeFragmentActivity) fragment.getActivity();

      if (fragment.activity != null) {
        fragment.activity.swipeAnimationView
            .setDirection(SwipeAnimationView.DIRECTION_RIGHT_TO_LEFT);
        // The empty first text leaves nothing to show for left-to-right motion, which matches the
        // one-way direction set above.
        fragment.activity.setAnimationText("", "<< Next <<");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
