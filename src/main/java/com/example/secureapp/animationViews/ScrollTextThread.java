/*
 * Drives the surface's frame loop: run locks the holder's canvas, calls draw and sleeps for as
 * long as running is set. setSize must come first, because it builds the shaders, anchors and
 * corner strokes that draw needs, and draw returns at once while textShader is null. setSize,
 * flush and draw are synchronized on this thread object, so a resize or reset never lands in the
 * middle of a frame. The setters are plain writes: velocity is read every frame, while colours and
 * labels take effect only at the next setSize, reset or pass end.
 */
package com.example.secureapp.animationViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Draws the swipe label animation of a SwipeAnimationSurfaceView on its surface: the same sweep
 * as SwipeAnimationView (a LinearGradient band moving across a centred label, one pass every
 * duration, a frame every 60 ms, a pause between passes), drawn on the holder's canvas from this
 * thread's loop until stopAnimation. The AnimationEndListener is called on this thread.
 */
public class ScrollTextThread extends Thread {

    private static final String TAG = ScrollTextThread.class.getSimpleName();

    /**
     * Fallback labels used when no custom text is set; LABEL_PREVIOUS is also the starting
     * candidate when setSize picks the longest label.
     */
    private static final String LABEL_NEXT = "<< NEXT <<";
    private static final String LABEL_PREVIOUS = ">> Previous >>";

    final SwipeAnimationSurfaceView view;
    final SurfaceHolder holder;
    final Context context;
    final AnimationHandler handler;

    /**
     * Written by the caller's thread and read by the loop; volatile makes stopAnimation visible
     * without a lock, and the loop ends after at most one more frame and sleep.
     */
    private volatile boolean running = false;

    private int borderColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private int textOutlineColor = Color.parseColor("#0099cc");

    /**
     * Stays -1 until setDirection is called. resetAnimationState treats -1 as right to left, and
     * draw treats it like DIRECTION_ALTERNATE when a pass ends, so the first pass runs right to
     * left and later passes alternate.
     */
    private int direction = -1;
    /**
     * Read only when direction is DIRECTION_ALTERNATE, to choose which way the first pass runs.
     */
    private int animationStartDirection = -1;
    private String leftToRightText = "";
    private String rightToLeftText = "";
    private String currentText = "";

    // Pixels per second of the band; 0 keeps the default pass duration.
    private int velocity = 0;
    /**
     * Pass length in milliseconds while velocity is 0.
     */
    long duration = 5000;
    long pauseDuration = 1500;
    /**
     * Clock time the current pass counts from; at the end of a pass it is set ahead of the clock,
     * so the next pass begins at its anchor after the sleep.
     */
    long startTime;
    /**
     * Applies to the next sleep only: draw resets it to 0 on every frame and sets it to
     * pauseDuration on the frame that ends a pass other than the first.
     */
    long postDelay = 0L;
    /**
     * True from setSize until the first pass ends, so no pause follows the first pass.
     */
    private boolean firstPass;

    /**
     * Both sizes stay -1 until setSize.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * The band travels between these two x positions, from one anchor to the other.
     */
    private int leftAnchorX;
    private int rightAnchorX;
    private int targetOffset;
    private float currentOffset;
    /**
     * Pixels per millisecond; a positive value means left to right.
     */
    private float scrollSpeed;
    private float textCenterX;
    private float textCenterY;
    /**
     * Flat x0, y0, x1, y1 list for drawLines: eight segments, 32 floats.
     */
    private float[] cornerLines;

    private final Paint textPaint = new Paint();
    private final Paint outlineTextPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Shader textShader, outlineShader;
    /**
     * Reused on every frame to translate both shaders.
     */
    private final Matrix shaderMatrix = new Matrix();

    AnimationEndListener animationEndListener;

    ScrollTextThread(SwipeAnimationSurfaceView view, SurfaceHolder holder, Context context, AnimationHandler handler) {
        this.view = view;
        this.holder = holder;
        this.context = context;
        this.handler = handler;
    }

    /** A new thread with the settings of one that has stopped, for a surface created again. */
    ScrollTextThread(ScrollTextThread stopped) {
        // Layout fields are not copied, so the new thread draws nothing until setSize runs for the
        // new surface.
        this(stopped.view, stopped.holder, stopped.context, stopped.handler);
        borderColor = stopped.borderColor;
        textColor = stopped.textColor;
        textOutlineColor = stopped.textOutlineColor;
        direction = stopped.direction;
        animationStartDirection = stopped.animationStartDirection;
        leftToRightText = stopped.leftToRightText;
        rightToLeftText = stopped.rightToLeftText;
        velocity = stopped.velocity;
        animationEndListener = stopped.animationEndListener;
    }

    /**
     * Starts the drawing loop. A thread runs only once: SwipeAnimationSurfaceView gives a surface
     * created again after stopAnimation a new thread.
     */
    void startAnimation() {
        running = true;
        // A second call while the thread is running only sets the flag, because Thread.start would
        // throw IllegalThreadStateException.
        if (getState() == State.NEW) {
            start();
        }
    }

    void stopAnimation() {
        running = false;
    }

    /**
     * Starts the current pass again from its anchor, so the label is swept in full once the
     * window has focus again.
     */
    synchronized void flush() {
        // Unlike setSize, this keeps the layout and firstPass.
        resetAnimationState();
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not ready; that frame is skipped and
                // the loop still sleeps.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    // Posting in finally releases a locked canvas even when draw throws, so later
                    // lockCanvas calls are not blocked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // 60 ms between frames, plus the pause after a finished pass.
                Thread.sleep(60L + postDelay);
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; only running going false ends the loop.
                Log.d(TAG, "Interrupted while waiting for the next frame");
            }
        }
    }

    /**
     * Builds the anchors, shaders and corner strokes for the surface size, as
     * SwipeAnimationView.initLayout does for the view size, and starts a pass.
     */
    synchronized void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // 48 dp in pixels, rounded.
        int r = (int) (48.0f * context.getResources().getDisplayMetrics().density + 0.5f);
        // Example: at density 2.0, r is 96 and the text is 76.8 px.
        float textSize = 0.8f * r;

        // Picks the longest label by character count, not by measured width.
        String longestText = LABEL_PREVIOUS;
        if (longestText.length() < leftToRightText.length()) {
            longestText = leftToRightText;
        }
        if (longestText.length() < rightToLeftText.length()) {
            longestText = rightToLeftText;
        }
        Paint measurePaint = new Paint();
        measurePaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        measurePaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
        int textWidth = textBounds.right - textBounds.left;

        // The anchors sit 1.5 text widths either side of the centre, so the band starts and ends
        // off the label. Example: width 1080 and textWidth 300 give anchors 90 and 990.
        rightAnchorX = (int) ((viewWidth / 2) + (1.5f * textWidth));
        leftAnchorX = (int) ((viewWidth / 2) - (1.5f * textWidth));

        // One text width from leftAnchorX, transparent at both ends; draw slides it by the offset.
        textShader = new LinearGradient(leftAnchorX, viewHeight, leftAnchorX + textWidth, 0.0f,
                new int[]{Color.TRANSPARENT, textColor, textColor, Color.TRANSPARENT},
                new float[]{0.0f, 0.25f, 0.75f, 1.0f}, Shader.TileMode.CLAMP);
        // Same geometry as the text shader, so one matrix moves the fill band and the outline band
        // together.
        outlineShader = new LinearGradient(leftAnchorX, viewHeight, leftAnchorX + textWidth, 0.0f,
                new int[]{Color.TRANSPARENT, textOutlineColor, textOutlineColor, Color.TRANSPARENT},
                new float[]{0.0f, 0.25f, 0.75f, 1.0f}, Shader.TileMode.CLAMP);

        outlineTextPaint.setStyle(Paint.Style.STROKE);
        outlineTextPaint.setStrokeWidth(2);
        outlineTextPaint.setTextAlign(Paint.Align.CENTER);
        outlineTextPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10.0f);
        borderPaint.setColor(borderColor);

        textCenterX = viewWidth / 2.0f;
        // drawText takes a baseline, so placing it a third of the text size below the middle
        // roughly centres the glyphs.
        textCenterY = (viewHeight / 2.0f) + (textSize / 3.0f);

        // The eight corner strokes: 35 px across, 20% of the height down.
        float w = viewWidth, h = viewHeight, across = 35.0f, down = 0.2f * viewHeight;
        cornerLines = new float[]{0, 0, across, 0, 0, 0, 0, down, w - across, 0, w, 0, w, 0, w, down,
                0, h - down, 0, h, 0, h, across, h, w, h - down, w, h, w - across, h, w, h};

        // The first pass starts now, with no pause after it.
        resetAnimationState();
        startTime = SystemClock.uptimeMillis();
        firstPass = true;
    }

    /**
     * Sets the label, anchors and sign of the speed for a pass in the current direction.
     */
    private void resetAnimationState() {
        if (direction == SwipeAnimationView.DIRECTION_LEFT_TO_RIGHT
                || (direction == SwipeAnimationView.DIRECTION_ALTERNATE
                && animationStartDirection == SwipeAnimationView.DIRECTION_LEFT_TO_RIGHT)) {
            // An empty custom label falls back to the default text.
            currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
            // Example: anchors 90 and 990 with duration 5000 give 0.18 px per ms. draw recomputes
            // the magnitude on every frame, so only the sign persists.
            scrollSpeed = (float) (rightAnchorX - leftAnchorX) / duration;
            targetOffset = rightAnchorX;
            currentOffset = leftAnchorX;
        } else {
            currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
            scrollSpeed = (float) -1 * (rightAnchorX - leftAnchorX) / duration;
            targetOffset = leftAnchorX;
            currentOffset = rightAnchorX;
        }
    }

    /**
     * Draws one frame: the corner strokes, then the label under the band at the offset the time
     * since the start of the pass gives. Passing the target ends the pass: the listener is
     * called and the next pass is set up, after a pause except for the first one.
     */
    synchronized void draw(Canvas canvas) {
        // Nothing is drawn until setSize has built the shaders.
        if (textShader == null) {
            return;
        }
        // Clears the whole canvas to transparent so the previous frame does not show through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawLines(cornerLines, borderPaint);

        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - startTime;
        // Example: velocity 300 px/s over 900 px gives 3000 ms; velocity 0 keeps duration.
        long passDuration = (velocity > 0) ? (rightAnchorX - leftAnchorX) * 1000L / velocity : duration;
        // Only the sign of the old speed is kept, so setScrollSpeed takes effect on the next
        // frame.
        scrollSpeed = Math.signum(scrollSpeed) * (rightAnchorX - leftAnchorX) / passDuration;
        if (scrollSpeed > 0) {
            // The position comes from the elapsed time rather than adding up per frame, so a late
            // frame jumps ahead instead of slowing the pass. Example: 90 + 0.18 × 2500 = 540, the
            // centre.
            currentOffset = leftAnchorX + (scrollSpeed * elapsedTime);
            // The shadow offset is 3% of the band's distance, so the shadow shifts as the band
            // moves.
            textPaint.setShadowLayer(15.0f, -currentOffset * 0.03f, currentOffset * 0.03f, 0xFFCCCCCC);
        } else {
            currentOffset = rightAnchorX + (scrollSpeed * elapsedTime);
            textPaint.setShadowLayer(15.0f, (rightAnchorX - currentOffset) * 0.03f, (rightAnchorX - currentOffset) * 0.03f, 0xFFCCCCCC);
        }
        shaderMatrix.setTranslate(currentOffset, 0.0f);
        textShader.setLocalMatrix(shaderMatrix);
        textPaint.setShader(textShader);
        outlineShader.setLocalMatrix(shaderMatrix);
        outlineTextPaint.setShader(outlineShader);
        canvas.drawText(currentText, textCenterX, textCenterY, textPaint);
        canvas.drawText(currentText, textCenterX, textCenterY, outlineTextPaint);

        postDelay = 0L;
        // The pass ends on the first frame past the target, so the last frame can draw the band
        // slightly beyond it.
        if (((scrollSpeed > 0) && (currentOffset > targetOffset)) || ((scrollSpeed < 0) && (currentOffset < targetOffset))) {
            if (animationEndListener != null) {
                // Called on this drawing thread while this object's lock is held, before the next
                // pass is set up.
                animationEndListener.onAnimationEnd();
            }
            // Only the label, the target and the sign change. currentOffset needs no reset,
            // because the next frame recomputes it from the anchor that matches the new sign.
            if (direction == -1 || direction == SwipeAnimationView.DIRECTION_ALTERNATE) {
                // Alternates: the next pass goes back the other way.
                if (scrollSpeed < 0) {
                    currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
                    targetOffset = rightAnchorX;
                    scrollSpeed = Math.abs(scrollSpeed);
                } else {
                    currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
                    targetOffset = leftAnchorX;
                    scrollSpeed = -Math.abs(scrollSpeed);
                }
            } else {
                // With a fixed direction, the band jumps back to the same starting anchor.
                resetAnimationState();
            }
            // Example with pauseDuration 1500: no pause after the first pass, and 1500 ms after
            // each later one.
            if (!firstPass) {
                postDelay = pauseDuration;
            }
            firstPass = false;
            // The next pass is timed from after the pause.
            startTime = currentTime + 60L + postDelay;
        }
    }

    void setListener(AnimationEndListener listener) {
        animationEndListener = listener;
    }

    void setSide(int side) {
        // Read only in resetAnimationState, so it applies at the next setSize or flush.
        animationStartDirection = side;
    }

    /** Border colour of the corner strokes. */
    void setBorderColor(int color) {
        // Copied to the paint in setSize, so the change shows only after the next setSize.
        borderColor = color;
    }

    /** Applies when the current pass ends, or on flush. */
    void setDirection(int direction) {
        this.direction = direction;
    }

    void setPreviousText(String text) {
        // Used for left-to-right passes. setSize also counts it when choosing the longest label,
        // so a longer text widens the band only after the next setSize.
        leftToRightText = text;
    }

    void setNextText(String text) {
        rightToLeftText = text;
    }

    /** Text colour (SwipeAnimationSurfaceView.setTextColor). */
    void setTextColor(int color) {
        // Built into the text shader in setSize, so the change shows only after the next setSize;
        // the same holds for the accent colour.
        textColor = color;
    }

    /** Text outline colour. */
    void setAccentColor(int color) {
        textOutlineColor = color;
    }

    /** Band speed in pixels per second, in place of the pass duration; 0 restores it. */
    void setScrollSpeed(int speed) {
        velocity = speed;
    }
}
