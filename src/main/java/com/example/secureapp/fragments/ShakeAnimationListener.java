/*
 * Switches the fragment's shake image between two drawables each time the animation it listens to
 * repeats, producing a blinking glow. frameIndex counts repeats: even counts show the plain frame
 * and odd counts show the blue-glow frame.
 */
package com.example.secureapp.fragments;

import android.view.animation.Animation;

import com.example.secureapp.R;

//==============================================================================================================
class ShakeAnimationListener implements  Animation.AnimationListener
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    int frameIndex;
    //==========================================================================================================
    ShakeAnimationListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
        //==============
        frameIndex = 0;
    }
    //==========================================================================================================
    @Override
    public void onAnimationStart(Animation animation) {}
    //==========================================================================================================
    @Override
    public void onAnimationEnd(Animation animation) {
    }
    //==========================================================================================================
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // The first repeat (frameIndex 0) shows the plain frame, the second shows the glow frame,
        // and so on.
        if(frameIndex % 2 == 0) {
            this.fragment.shakeImageView.setImageResource(R.drawable.phone_shake1st_frame);
        }
        else {
            this.fragment.shakeImageView.setImageResource(R.drawable.phone_shake1st_frame_blueglow);
        }
        // The alternation continues past Integer.MAX_VALUE, because the wrapped MIN_VALUE is even
        // and a negative odd number % 2 gives -1, not 0.
        frameIndex = frameIndex + 1;
    }
}
