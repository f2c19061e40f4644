/*
 * Callback run from SwipeAnimationView.onDraw whenever a label's scrolling pass ends.
 */
package com.example.secureapp.animationViews;

public interface AnimationEndListener {
	public void onAnimationEnd();
}
