/*
 * Draws four corner brackets and a label whose gradient band and drop shadow sweep horizontally
 * between two anchors, repeating in passes. The text stays at a fixed centre; each onDraw computes
 * an offset from the time since startTime, translates the text shaders by it and, while animating,
 * posts InvalidateRunnable to request the next frame 60 ms later. When the offset passes
 * targetOffset a pass ends: the listener is called and the next label, target and speed sign are
 * chosen. The first pass ends without a pause and later ones add 1500 ms. Geometry and shaders are
 * built once, lazily, on the first draw or focus change after layout.
 */
package com.example.secureapp.animationViews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.secureapp.SecureApp;

import java.util.Timer;

public class SwipeAnimationView extends View {

	private static final String TAG = SwipeAnimationView.class.getSimpleName();

	/**
	 * Values for setDirection; direction starts at -1 (unset), which runs right to left first and
	 * then alternates like DIRECTION_ALTERNATE.
	 */
	public static final int DIRECTION_ALTERNATE = 0;
	public static final int DIRECTION_LEFT_TO_RIGHT = 1;
	public static final int DIRECTION_RIGHT_TO_LEFT = 2;
	/**
	 * Values for setAnimationStartDirection, read only when direction is DIRECTION_ALTERNATE;
	 * resetAnimationState compares against DIRECTION_LEFT_TO_RIGHT, which has the same value 1,
	 * and treats anything else as right to left.
	 */
	public static final int START_DIRECTION_LEFT_TO_RIGHT = 1;
	public static final int START_DIRECTION_RIGHT_TO_LEFT = 2;

	/**
	 * Fallback labels shown when the matching text is empty; initLayout also counts their lengths
	 * when picking the string to measure.
	 */
	private static final String LABEL_NEXT = "<< NEXT <<";
	private static final String LABEL_PREVIOUS = ">> Previous >>";

	/**
	 * Set by initLayout and startDrawing, cleared by stopDrawing; while false onDraw paints only
	 * the borders and schedules no further frames.
	 */
	private boolean animating;
	private boolean drawBorders = true;

	/**
	 * Set in initLayout: borderOffset is the 35 px length of each horizontal corner stroke,
	 * cornerLength the vertical stroke length at 20% of the view height, and edgeMargin the inset
	 * from the edges, 0.
	 */
	private float borderOffset;
	private float cornerLength;
	private float edgeMargin;
	private float textSize;

	private int borderColor;
	private int textColor;
	private int textOutlineColor;

	private int direction;
	private int animationStartDirection;


	/**
	 * Offsets at which a pass starts and ends, 1.5 measured text widths either side of the view
	 * centre; -1 until initLayout runs.
	 */
	private int leftAnchorX;
	private int rightAnchorX;

	private Paint borderPaint;
	private Paint textPaint;
	private Paint outlineTextPaint;
	private Paint measurePaint;

	/**
	 * Built once in initLayout from the colours set at that time, so colour setters called later
	 * do not change what is drawn.
	 */
	private Shader borderShader, textShader, outlineShader;

	private String currentText;
	private String leftToRightText;
	private String rightToLeftText;

	long elapsedTime;
	long frameTime;

	long currentTime;
	/**
	 * Start of the current pass in milliseconds; the elapsed time from it drives the offset. Reset
	 * by initLayout, restart and InvalidateRunnable after a pass ends.
	 */
	long startTime;
	/**
	 * Pass length in ms; the speed is the anchor distance divided by this and is recomputed every
	 * frame, so setDuration also affects a pass in progress.
	 */
	long defaultDuration = 5000;
	long duration = defaultDuration;
	/**
	 * Extra delay added to the 60 ms frame delay: 0 while a pass runs, pauseDuration after a
	 * finished pass except the first.
	 */
	long postDelay = 0L;
	/**
	 * Set by onDraw when a pass ends and cleared by InvalidateRunnable, which restarts startTime
	 * at that moment so the pause is not counted as part of the next pass.
	 */
	boolean passEnded = false;
	long frameDelay = 10;
	long pauseDuration = 1500;

	/**
	 * True only for the pass started by initLayout, so that pass ends without the pause.
	 */
	private boolean firstPass = false;

	/**
	 * Bound to the looper of the thread that constructs the view; used to post the next frame.
	 */
	final Handler handler = new Handler();

	Timer timer;
	private boolean paused = false;
	long lastUpdate = 0l;

	/**
	 * Endpoints of the top-right, bottom-left and bottom-right corner strokes, precomputed in
	 * initLayout; the top-left strokes are drawn from edgeMargin, borderOffset and cornerLength
	 * directly.
	 */
	float cornerLine3StartX;
	float cornerLine3StartY;
	float cornerLine3EndX;
	float cornerLine3EndY;

	float cornerLine4StartX;
	float cornerLine4StartY;

	private Matrix shaderMatrix;

	/**
	 * Fixed point where the label is drawn; only the shaders and the shadow move.
	 */
	float textCenterX;
	float textCenterY;

	private int viewHeight;
	private int viewWidth;

	float cornerLine4EndX;
	float cornerLine4EndY;

	private float gradientStartX;
	private float gradientStartY;
	private float gradientEndX;
	private float gradientEndY;

    /**
     * currentOffset and targetOffset use the same units as the anchors; the sign of scrollSpeed,
     * in px per ms, encodes the pass direction, positive for left to right. -999 marks it unset
     * before layout.
     */
    private float currentOffset;
    private int targetOffset;
	private float scrollSpeed;

	/**
	 * Called once per finished pass from onDraw, on the thread that draws the view.
	 */
	AnimationEndListener animationEndListener;
	float cornerLine5StartX;
	float cornerLine5StartY;
	float cornerLine5EndX;
	float cornerLine5EndY;

	/**
	 * Returns an integer height as a fraction of the given window height, chosen by the activity's
	 * orientation: 15% in portrait, 20% in landscape, 15% otherwise; e.g. 1920 in portrait gives
	 * 288 and 1080 in landscape gives 216.
	 */
	public static int getBorderHeight(int currentWindowHeight,Activity activity)
	{
		int height;
		Log.d(TAG, "getBorderHeight: currentWindowHeight = "+currentWindowHeight);
		switch(SecureApp.getDeviceOrientation(activity))
		{
			case Configuration.ORIENTATION_PORTRAIT:
				Log.d(TAG, "getBorderHeight: current orientation is Portrait");
				height = (int)(0.15f*currentWindowHeight);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				Log.d(TAG, "getBorderHeight: current orientation is Landscape");
				height = (int) (0.2f  * currentWindowHeight);
				break;
			default:
				height = (int) (0.15f  *currentWindowHeight);
		}
		return height;
	}

	float cornerLine6StartX;
	float cornerLine6StartY;
	float cornerLine6EndX;
	float cornerLine6EndY;

	float cornerLine7StartX;
	float cornerLine7StartY;
	float cornerLine7EndX;
	float cornerLine7EndY;

	float cornerLine8StartX;
	float cornerLine8StartY;
	float cornerLine8EndX;
	float cornerLine8EndY;

	/**
	 * Only sets defaults; sizes, anchors and shaders wait for initLayout because the view has no
	 * size yet. The -1 values mark fields not yet computed or not set by the caller.
	 */
	public SwipeAnimationView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		textPaint = new Paint();
		outlineTextPaint = new Paint();
		borderPaint = new Paint();
		viewHeight = -1;
        viewWidth = -1;

		currentOffset = -1f;
		targetOffset = -1;
		rightAnchorX = -1;
		leftAnchorX = -1;
		scrollSpeed = -999.0f;

		currentText = "";
		rightToLeftText = "";
		leftToRightText = "";
		shaderMatrix = new Matrix();

		textColor = Color.WHITE;
		borderColor = Color.WHITE;
		textOutlineColor = Color.WHITE;

		direction = -1;
		animationStartDirection = -1;



	}

	/**
	 * Runs only while textShader is null, so normally once. Later size, colour or text changes do
	 * not rebuild the anchors or shaders. It must run after layout, because getWidth and getHeight
	 * are 0 before then.
	 */
	private void initLayout() {
		try {
			// -1 is the int value of Color.WHITE, the constructor default, so white text and
			// border stay white while a white outline colour, default or set, is replaced with the
			// parsed colour.
			if (textColor == -1) { textColor = Color.WHITE; }
			if (borderColor == -1) { borderColor = Color.WHITE; }
			if (textOutlineColor == -1) { textOutlineColor = Color.parseColor("#0099cc"); }

			viewHeight = this.getHeight();
			viewWidth = this.getWidth();

			// 48 dp converted to pixels and rounded; e.g. density 2.0 gives (int) 96.5 = 96, so
			// textSize is 76.8 px.
			int r = (int) (48.0f * this.getContext().getResources().getDisplayMetrics().density + 0.5f);
			textSize = 0.8f * r;

			measurePaint = new Paint();
			measurePaint.setTextAlign(Paint.Align.CENTER);
			measurePaint.setTextSize(textSize);

			// Picks the longest string by character count, not drawn width, among both fallback
			// labels and both custom texts; its measured width sizes the anchors.
			String longestText = LABEL_NEXT;
			if (LABEL_NEXT.length() < LABEL_PREVIOUS.length()) {
				longestText = LABEL_PREVIOUS;
			}
			if (longestText.length() < leftToRightText.length()) {
				longestText = leftToRightText;
			}
			if (longestText.length() < rightToLeftText.length()) {
				longestText = rightToLeftText;
			}
			Rect textBounds = new Rect();
			measurePaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
			int textWidth = textBounds.right - textBounds.left;

			// The width is halved by integer division first; e.g. width 1080 and text width 200
			// give anchors 840 and 240, a travel of 600 px.
			rightAnchorX = (int) ((viewWidth / 2) + (1.5f * textWidth));
			leftAnchorX = (int) ((viewWidth / 2) - (1.5f * textWidth));

			gradientStartX = leftAnchorX;
			gradientStartY = viewHeight;
			gradientEndX = (leftAnchorX + textWidth);
			gradientEndY = 0.0f;


			// Both text shaders fade from transparent to full colour over the first quarter and
			// back over the last quarter of a span one text width long; onDraw shifts them by
			// currentOffset each frame, and CLAMP keeps transparent beyond the span.
			textShader = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY,
					new int[]{Color.TRANSPARENT, textColor, textColor, Color.TRANSPARENT},
					new float[]{0.0f, 0.25f, 0.75f, 1.0f}, Shader.TileMode.CLAMP);


			outlineShader = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY,
					new int[]{Color.TRANSPARENT, textOutlineColor, textOutlineColor, Color.TRANSPARENT},
					new float[]{0.0f, 0.25f, 0.75f, 1.0f}, Shader.TileMode.CLAMP);



			// The gradient fields are reused for the border shader, which runs across the full
			// width at mid height.
			gradientStartX = 0.0f;
			gradientStartY = (viewHeight / 2.0f);
			gradientEndX =  viewWidth;
			gradientEndY = (viewHeight / 2.0f);


			// Solid border colour up to 25% and from 75% of the width, fading to transparent at
			// the centre, so the corner strokes near the edges show full colour.
			borderShader = new LinearGradient(gradientStartX, gradientStartY, gradientEndX, gradientEndY,
					new int[]{borderColor, Color.TRANSPARENT, borderColor},
					new float[]{0.25f, 0.5f, 0.75f}, Shader.TileMode.CLAMP);

			borderOffset = 35.0f;
			cornerLength = (0.2f * viewHeight);

			edgeMargin = 0.0f;

			animating = true;
			startTime = System.currentTimeMillis();

			outlineTextPaint.setStyle(Paint.Style.STROKE);
			outlineTextPaint.setStrokeWidth(2);
			outlineTextPaint.setTextAlign(Paint.Align.CENTER);
			outlineTextPaint.setTextSize(textSize);

			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(textSize);

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(10.0f);

			borderPaint.setShader(borderShader);

			textCenterX = viewWidth / 2.0f;
			// Baseline lowered by a third of the text size to roughly centre the glyphs on the
			// middle; e.g. height 200 and size 76.8 give 125.6.
			textCenterY = (viewHeight / 2.0f) + (textSize / 3.0f);

			cornerLine3StartX = viewWidth - (borderOffset);
			cornerLine3StartY = 0.0f;

			cornerLine3EndX = viewWidth - (edgeMargin);
			cornerLine3EndY = 0.0f;

			cornerLine4StartX = viewWidth - (edgeMargin);
			cornerLine4StartY = 0.0f;

			cornerLine4EndX = viewWidth - (edgeMargin);
			cornerLine4EndY = cornerLength;

			cornerLine5StartX = edgeMargin;
			cornerLine5StartY = viewHeight - cornerLength;
			cornerLine5EndX = edgeMargin;
			cornerLine5EndY = viewHeight - (edgeMargin);

			cornerLine6StartX = edgeMargin;
			cornerLine6StartY = viewHeight;
			cornerLine6EndX = (edgeMargin + borderOffset);
			cornerLine6EndY = viewHeight;

			cornerLine7StartX = viewWidth - (edgeMargin);
			cornerLine7StartY = viewHeight - cornerLength;
			cornerLine7EndX = viewWidth - (edgeMargin);
			cornerLine7EndY = viewHeight - (edgeMargin);

			cornerLine8StartX = viewWidth - (borderOffset);
			cornerLine8StartY = viewHeight - (edgeMargin);
			cornerLine8EndX = viewWidth - (edgeMargin);
			cornerLine8EndY = viewHeight - (edgeMargin);

			// Needs the anchors computed above, so it runs after they are set.
			resetAnimationState();

			// Marks the pass that starts now so that its end gets no pause.
			firstPass = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the label, target, start offset and speed sign for a first pass from direction and
	 * animationStartDirection. With anchors at 240 and 840 and duration 5000 the speed is ±0.12 px
	 * per ms; an unset direction starts right to left. Before initLayout both anchors are -1, so
	 * the speed is zero; initLayout calls this again once they exist.
	 */
	public void resetAnimationState()
	{
	    if(direction == DIRECTION_LEFT_TO_RIGHT)
        {
            currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
            scrollSpeed = (float)(rightAnchorX - leftAnchorX)/ duration;
            targetOffset = rightAnchorX;
            currentOffset = leftAnchorX;
        }
        else if (direction == DIRECTION_ALTERNATE)
        {
            if (animationStartDirection == DIRECTION_LEFT_TO_RIGHT)
            {
                currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
                scrollSpeed = (float)(rightAnchorX - leftAnchorX)/ duration;
                targetOffset = rightAnchorX;
                currentOffset = leftAnchorX;
            }
            else
            {
                currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
                scrollSpeed = (float) -1 * (rightAnchorX - leftAnchorX)/ duration;
                targetOffset =leftAnchorX;
                currentOffset = rightAnchorX;
            }
        }
        else // DIRECTION_RIGHT_TO_LEFT or unset
        {
            currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
            scrollSpeed = (float) -1 * (rightAnchorX - leftAnchorX)/ duration;
            targetOffset =leftAnchorX;
            currentOffset = rightAnchorX;
        }
	}

	public void setDrawBorders(boolean drawBorders) { this.drawBorders = drawBorders; }

	/**
	 * Does nothing while paused; otherwise invalidate triggers onDraw, which resumes posting
	 * frames.
	 */
	public void startDrawing() {
		if (isPaused() != true) {
			this.animating = true;
			this.invalidate();
		}
	}

	public void stopDrawing() {
		this.animating = false;
	}

	/**
	 * stopDrawing ends the frame loop after the current onDraw, and paused also keeps onDraw from
	 * advancing the text.
	 */
	public void pause() {
		this.paused = true;
		this.stopDrawing();
	}

	public void unpause() {
		this.paused = false;
		this.startDrawing();
	}

	public boolean isPaused() {
	    return this.paused;
    }

	/**
	 * Returns the view to the start of a first pass with the current settings and restarts the
	 * timer; the anchors must already exist for the speed to be non-zero.
	 */
	public void restart() {
		this.resetAnimationState();
		startTime = System.currentTimeMillis();
	}

	public boolean isDrawing() {
		return this.animating;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// Lazy setup on the first draw, when getWidth and getHeight are known.
			if (textShader == null) {
				this.initLayout();
			}

			if (drawBorders == true) {
				// Top-left bracket: a horizontal stroke along the top edge and a vertical stroke
				// down the left edge; the six precomputed strokes below draw the other three
				// corners.
				canvas.drawLine(edgeMargin, 0.0f, borderOffset, 0.0f, borderPaint);
				canvas.drawLine(edgeMargin, 0.0f, edgeMargin, cornerLength, borderPaint);

				canvas.drawLine(cornerLine3StartX, cornerLine3StartY, cornerLine3EndX, cornerLine3EndY, borderPaint);
				canvas.drawLine(cornerLine4StartX, cornerLine4StartY, cornerLine4EndX, cornerLine4EndY, borderPaint);

				canvas.drawLine(cornerLine5StartX, cornerLine5StartY, cornerLine5EndX, cornerLine5EndY, borderPaint);
				canvas.drawLine(cornerLine6StartX, cornerLine6StartY, cornerLine6EndX, cornerLine6EndY, borderPaint);

				canvas.drawLine(cornerLine7StartX, cornerLine7StartY, cornerLine7EndX, cornerLine7EndY, borderPaint);
				canvas.drawLine(cornerLine8StartX, cornerLine8StartY, cornerLine8EndX, cornerLine8EndY, borderPaint);
			}
			if (this.animating == true && (this.paused == false)) {
				currentTime = System.currentTimeMillis();

                elapsedTime = currentTime - startTime;

                // The sign left by the previous pass picks the direction; the magnitude is
                // recomputed from the anchors and duration, and the offset is the start anchor
                // plus speed times elapsed ms, e.g. 240 + 0.12 × 2500 = 540.
                if (scrollSpeed > 0)
                {
                    scrollSpeed = (float)(rightAnchorX - leftAnchorX)/ duration;
                    currentOffset = leftAnchorX + (scrollSpeed * elapsedTime);
                	// The shadow shifts with the offset, by 3% of it on each axis.
                	textPaint.setShadowLayer(15.0f, -currentOffset * 0.03f, currentOffset * 0.03f, 0xFFCCCCCC);
                }
                else
                {
                    scrollSpeed = (float) -1 * (rightAnchorX - leftAnchorX)/ duration;
                    currentOffset = rightAnchorX + (scrollSpeed * elapsedTime);
                    // Right to left, the shadow shifts by 3% of the distance travelled from the
                    // right anchor.
                    textPaint.setShadowLayer(15.0f, (rightAnchorX - currentOffset) * 0.03f, (rightAnchorX - currentOffset) * 0.03f, 0xFFCCCCCC);
                }


				// Translating the shaders rather than the text makes the visible band move across
				// a label that stays in place.
				shaderMatrix.setTranslate( (currentOffset), 0.0f);
				textShader.setLocalMatrix(shaderMatrix);
				textPaint.setShader(textShader);

				outlineShader.setLocalMatrix(shaderMatrix);
				outlineTextPaint.setShader(outlineShader);

				// Fill first, then the outline stroke, so the outline lies on top.
				canvas.drawText(currentText,
						textCenterX, textCenterY,
						this.textPaint);
				canvas.drawText(currentText,
						textCenterX, textCenterY,
						this.outlineTextPaint);

                // Passing the target ends a pass: the listener fires, then the next pass is set
                // up. With direction -1 or DIRECTION_ALTERNATE the label alternates; otherwise every pass
                // restarts from the same anchor.
                if (((scrollSpeed > 0) && (currentOffset > targetOffset)) || ((scrollSpeed < 0) && (currentOffset < targetOffset)))
				{
					if (animationEndListener != null) {
						animationEndListener.onAnimationEnd();
					}

                    // After this switch only the sign of scrollSpeed carries into the next frame,
                    // because its magnitude and the offset are recomputed from the reset
                    // startTime.
                    switch(direction) {
						case -1:
						case DIRECTION_ALTERNATE:
                            // A pass that ended at the left anchor going right to left is followed
                            // by one going left to right; any other ending turns the next pass
                            // right to left.
                            if ((scrollSpeed < 0) && (currentOffset <= leftAnchorX))
                            {
                                currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
                                targetOffset = rightAnchorX;
								scrollSpeed = Math.abs(scrollSpeed);
                            }
                            else
                            {
								currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
							    targetOffset = leftAnchorX;
								scrollSpeed = (-1.0f) * Math.abs(scrollSpeed);
                            }
                            break;

                        case DIRECTION_LEFT_TO_RIGHT:
                            currentText = leftToRightText.isEmpty() ? LABEL_PREVIOUS : leftToRightText;
                            targetOffset = rightAnchorX;
                            currentOffset = leftAnchorX;
							scrollSpeed = Math.abs(scrollSpeed);
                            break;

                        default:
							currentText = rightToLeftText.isEmpty() ? LABEL_NEXT : rightToLeftText;
						    targetOffset = leftAnchorX;
							currentOffset = rightAnchorX;
							scrollSpeed = (-1.0f) * Math.abs(scrollSpeed);
                            break;
                    }
					// Lets InvalidateRunnable restart startTime when it runs, after the delay
					// chosen below.
					this.passEnded = true;
					if (firstPass) {
						postDelay = 0L;
						firstPass = false;
					} else {
						postDelay = pauseDuration;
					}
				}
				else
				{
					postDelay = 0L;
				}

				if (this.animating == true) {
					// Schedules the next frame 60 ms ahead, plus the pause after a finished pass.
					handler.postDelayed(this.invalidateRunnable, 60L + postDelay);
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared runnable for the frame loop; once posted it runs on the handler's thread and
	 * invalidates this view.
	 */
	final Runnable invalidateRunnable = new InvalidateRunnable(this);

	/**
	 * Also builds the layout if the window focus changes before any draw has done so.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			super.onWindowFocusChanged(hasFocus);
			if (textShader == null) {
				this.initLayout();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		animationEndListener = listener;
	}

	/**
	 * These setters only store values. Direction and texts take effect at the next
	 * resetAnimationState or pass end; colours are read only by initLayout, so they must be set
	 * before the first draw.
	 */
	public void setAnimationStartDirection(int direction) { this.animationStartDirection = direction; }
	public void setBorderColor(int color) {
		this.borderColor = color;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public void setDuration(long duration) { this.duration = duration; }


	public void setLeftToRightText(String text) {
		this.leftToRightText = text;
	}
	public void setRightToLeftText(String text) {
		this.rightToLeftText = text;
	}
	public void setTextColor(int color) {
		this.textColor = color;
	}
	public void setTextOutlineColor(int color) {
		this.textOutlineColor = color;
	}
}
