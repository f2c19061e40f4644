/*
 * Turns horizontal swipes on the details tab into the newer and older event actions.
 */
package com.example.secureapp.fragments;

/**
 * A swipe on the details tab moves to the newer event (right) or the older one (left), as the
 * arrows do.
 */
class EventSwipeListener implements SwipeListener {
    final MapFragment fragment;

    EventSwipeListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public void onSwipeRight() {
        // The arrow handlers are called directly with a null view.
        fragment.tabsActivity.onNewerPresentableClick(null);
    }

    @Override
    public void onSwipeLeft() {
        fragment.tabsActivity.onOlderPresentableClick(null);
    }

    @Override
    public void onSwipeUp(float deltaY, float velocity) {
    }

    @Override
    public void onSwipeDown(float deltaY, float velocity) {
    }
}
