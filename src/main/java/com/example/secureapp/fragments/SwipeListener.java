/*
 * Callbacks for swipes in four directions; the vertical ones also receive distance and speed.
 */
package com.example.secureapp.fragments;

public interface SwipeListener {
	void onSwipeRight();
	void onSwipeLeft();
	void onSwipeUp(float deltaY, float velocity);
	void onSwipeDown(float deltaY, float velocity);
}
