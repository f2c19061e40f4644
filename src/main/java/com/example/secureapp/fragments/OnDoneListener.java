/*
 * Completion callback; ImageLoadTask calls onDone after setting up the image view.
 */
package com.example.secureapp.fragments;

interface OnDoneListener {
    void onDone();
}
