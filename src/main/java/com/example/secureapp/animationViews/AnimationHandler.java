package com.example.secureapp.animationViews;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for messages passed from the animation thread back to the UI.
 * Messages are currently ignored.
 */
class AnimationHandler extends Handler {
	final SwipeAnimationSurfaceView owner;

	/**
     * Constructor
     *
     * @param animation the owning surface view.
     */
    AnimationHandler(SwipeAnimationSurfaceView animation) {
        // Uses the Looper of the thread running the surface view's constructor, so messages are
        // handled on that thread.
        super();
        owner = animation;
    }

    /**
     * Receives messages from the animation thread; nothing is done with them.
     *
     * @param message The message containing updates from an animation.
     */
    @Override
    public void handleMessage (Message message) {
    }
}
