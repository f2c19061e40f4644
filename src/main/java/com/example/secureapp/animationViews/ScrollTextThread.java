package com.example.secureapp.animationViews;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Draws the swipe label animation of a SwipeAnimationSurfaceView on its surface.
 */
public class ScrollTextThread extends Thread {

    final SwipeAnimationSurfaceView view;
    final SurfaceHolder holder;
    final Context context;
    final AnimationHandler handler;

    ScrollTextThread(SwipeAnimationSurfaceView view, SurfaceHolder holder, Context context, AnimationHandler handler) {
        this.view = view;
        this.holder = holder;
        this.context = context;
        this.handler = handler;
    }

    void startAnimation() {
    }

    void stopAnimation() {
    }

    void flush() {
    }

    void setListener(AnimationEndListener listener) {
    }

    void setSide(int side) {
    }

    void setGlowColor(int color) {
    }

    void setDirection(int direction) {
    }

    void setPreviousText(String text) {
    }

    void setNextText(String text) {
    }

    void setBorderColor(int color) {
    }

    void setAccentColor(int color) {
    }

    void setScrollSpeed(int speed) {
    }

    void setSize(int width, int height) {
    }
}
