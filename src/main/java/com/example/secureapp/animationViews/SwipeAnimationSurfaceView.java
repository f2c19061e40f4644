package com.example.secureapp.animationViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * Drawing is done by a ScrollTextThread. The setters below only forward to it, sometimes under
 * different names.
 */
public class SwipeAnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	
	private ScrollTextThread thread;
	Context context;

	public SwipeAnimationSurfaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		// Get a handle to the current context's surface
		SurfaceHolder holder = getHolder();
		
		// Adds ourself as a callback "implementer" to the SurfaceHolder class
		holder.addCallback(this);
		
		// Provide the thread a handle to the animation custom view and a handle to our handler class (AnimationHandler)
		thread = new ScrollTextThread(this, holder, context, new AnimationHandler(this));
		
		// make this view focusable
		setFocusable(true);
	}
	
	public void startAnimation() {
		this.thread.startAnimation();
	}
	
	public void stopAnimation() {
		this.thread.stopAnimation();
	}
	
	public ScrollTextThread getThread() {
		return thread;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Flushes the thread when focus is lost; gaining focus does nothing here.
		if (!hasWindowFocus)
			thread.flush();
	}
	
    public void setAnimationEndListener(AnimationEndListener listener) {
    	this.thread.setListener(listener);
    }
	
    public void setAnimationStartDirection(int side) {
    	this.thread.setSide(side);
    }
	
	public void setBorderColor(int color) {
		this.thread.setBorderColor(color);
	}
	
	public void setDirection(int direction) {
		this.thread.setDirection(direction);
	}
	
	public void setLeftToRightText(String text) {
		this.thread.setPreviousText(text);
	}
	
	public void setRightToLeftText(String text) {
		this.thread.setNextText(text);
	}
	
	public void setTextColor(int color) {
		this.thread.setTextColor(color);
	}
	
	public void setTextOutlineColor(int color) {
		this.thread.setAccentColor(color);
	}
	
	public void setTextView (TextView view) {
    }
    
    public void setVelocity (int velocity) {
        this.thread.setScrollSpeed(velocity);
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		thread.setSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread runs only once: a surface created again gets a new one with the same settings.
		if (thread.getState() == Thread.State.TERMINATED)
			thread = new ScrollTextThread(thread);
		thread.startAnimation();
	}

	/**
	 * Joins the thread before returning, retrying after interrupts, because the surface must not
	 * be drawn on after this callback returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		thread.stopAnimation();
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

}
