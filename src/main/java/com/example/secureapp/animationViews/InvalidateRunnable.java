/*
 * Schedules the next frame of a SwipeAnimationView: if a pass just ended it restarts the pass
 * timer at now, then clears the flag and invalidates.
 */
package com.example.secureapp.animationViews;

class InvalidateRunnable implements Runnable {
    final SwipeAnimationView mOwner;

    InvalidateRunnable(SwipeAnimationView owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        if (mOwner.passEnded == true) {
            mOwner.startTime = System.currentTimeMillis();
        }
        mOwner.passEnded = false;
        mOwner.invalidate();
    }
}
