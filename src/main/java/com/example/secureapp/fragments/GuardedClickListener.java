/*
 * Forwards toggle clicks to AntiTheftFragment.handleToggleClick and catches any Exception it
 * throws, logging the message and stack trace instead of letting it reach the click dispatcher.
 */
package com.example.secureapp.fragments;

import android.util.Log;
import android.view.View;

//==============================================================================================================
/**
 * Toggle button click listener, wrapped in a try/catch
 */
class GuardedClickListener implements  View.OnClickListener
{
    final AntiTheftFragment fragment;
    GuardedClickListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override public void onClick(View v) {
        try {
            fragment.handleToggleClick(v);
        }
        catch (Exception e) {
            // Only Exception subclasses are caught; Errors such as OutOfMemoryError still
            // propagate.
            Log.e(AntiTheftFragment.TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
