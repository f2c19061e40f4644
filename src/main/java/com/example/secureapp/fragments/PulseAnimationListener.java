/*
 * Varies the duration of a repeating animation on each repeat to give it a pulse rhythm. frame
 * counts repeats modulo frameCount, and onAnimationRepeat picks the duration for the next cycle
 * from it.
 */
package com.example.secureapp.fragments;

import android.view.animation.Animation;

//==============================================================================================================
/************  LISTENER ANIMATION DEFINITIONS ********************************************************************/
class PulseAnimationListener implements Animation.AnimationListener
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    int frameCount;
    int frame;
    //==========================================================================================================
    PulseAnimationListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
        frame = 0;
        // Must stay positive; a zero would make the modulo on frame throw ArithmeticException.
        frameCount = 15;
    }
    //==========================================================================================================
    @Override
    public void onAnimationStart(Animation animation) {}
    //==========================================================================================================
    @Override
    public void onAnimationEnd(Animation animation) {}
    //==========================================================================================================
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // With frameCount 15, frame runs from 0 to 14: repeats 0 to 2 set 280 ms, 3 to 10 set 200
        // ms, and 11 to 14 set 280 ms again, giving a slow, fast, slow cycle.
        if(frame >= 0 && frame < 3)
            animation.setDuration(280);
        else if(frame >= 3 && frame < 11)
            animation.setDuration(200);
        else if(frame >= 11 && frame <= 15)
            animation.setDuration(280);
        // Wraps the counter, e.g. frame 14 becomes (14 + 1) % 15 = 0, which restarts the cycle.
        frame = (frame + 1)%frameCount;
    }
}
