/*
 * On a long press, shares the selected event's picture through the map fragment, using a newly
 * created file store.
 */
package com.example.secureapp.fragments;

import android.view.View;

/**
 * A long press on the event's picture shares it.
 */
class EventLongClickListener implements View.OnLongClickListener {
    final MapFragment fragment;

    EventLongClickListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.shareImage(new AuthFileStore(fragment.tabsActivity, null), TabsActivity.selectedTimestamp);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
