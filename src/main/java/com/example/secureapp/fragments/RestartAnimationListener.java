/*
 * Hands over from the fragment's bounce animation to its wobble animation at the first repeat of
 * the animation this listener is set on. onAnimationRepeat resets and cancels bounceAnimation,
 * removes its listener and starts wobbleAnimation; the start and end callbacks do nothing.
 */
package com.example.secureapp.fragments;

import android.view.animation.Animation;

//==============================================================================================================
class RestartAnimationListener implements Animation.AnimationListener
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    RestartAnimationListener(AntiTheftFragment fragment){
        this.fragment = fragment;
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
        this.fragment.bounceAnimation.reset();
        this.fragment.bounceAnimation.cancel();
        // If this listener is the one set on bounceAnimation, clearing it stops this callback from
        // running again, so the handover happens once per registration.
        this.fragment.bounceAnimation.setAnimationListener(null);
        this.fragment.wobbleAnimation.start();
    }

}
