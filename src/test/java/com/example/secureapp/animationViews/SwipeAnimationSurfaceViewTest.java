/*
 * Drives a SwipeAnimationSurfaceView by hand. After its surface is sized to 600 by 100, the test
 * draws frames through the view's thread onto a bitmap, moves the Robolectric clock 60 ms after
 * each, and tracks where the label is. It then checks that surfaceDestroyed stops the drawing
 * thread and that a later surfaceCreated starts a running one.
 */
package com.example.secureapp.animationViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.example.secureapp.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwipeAnimationSurfaceViewTest extends AppTestCase {

    @Test
    public void theThreadSweepsTheLabelLeftToRightOverOnePassAndStopsWithTheSurface() {
        SwipeAnimationSurfaceView view = new SwipeAnimationSurfaceView(RuntimeEnvironment.getApplication(), null);
        int[] passes = {0};
        view.setAnimationEndListener(() -> passes[0]++);
        view.setDirection(SwipeAnimationView.DIRECTION_LEFT_TO_RIGHT);
        view.surfaceChanged(view.getHolder(), 0, 600, 100);

        // The frames of one 5 s pass, 60 ms apart, drawn as the loop draws them on the surface.
        Bitmap surface = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        // The sampled band is 520 by 80 pixels starting at (40, 10). That leaves 40 px at each
        // side and 10 px above and below on the 600 by 100 surface.
        int[] labelArea = new int[520 * 80];
        List<Integer> labelCentres = new ArrayList<>();
        // t goes 0, 60, …, 5040: 85 frames, just past the 5 s pass, so the pass's end is reached.
        for (int t = 0; t <= 5040; t += 60) {
            view.getThread().draw(new Canvas(surface));
            surface.getPixels(labelArea, 0, 520, 40, 10, 520, 80);
            long x = 0, inked = 0;
            for (int i = 0; i < labelArea.length; i++) {
                if (labelArea[i] != 0) {
                    x += i % 520;
                    inked++;
                }
            }
            if (inked > 0) {
                // The mean x of the non-transparent pixels is the label's centre. Frames with no
                // ink add nothing.
                labelCentres.add((int) (x / inked));
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        }
        // The band shows the label only while it crosses it, moving right.
        assertTrue(labelCentres.size() > 10 && labelCentres.size() < 80);
        assertTrue(labelCentres.get(0) + 100 < labelCentres.get(labelCentres.size() - 1));
        assertEquals(1, passes[0]);

        view.surfaceCreated(view.getHolder());
        view.surfaceDestroyed(view.getHolder());
        assertFalse(view.getThread().isAlive());

        // Back from the background: the surface created again is drawn on by a running thread.
        view.surfaceCreated(view.getHolder());
        assertTrue(view.getThread().isAlive());
        view.surfaceDestroyed(view.getHolder());
    }
}
