/*
 * Checks that a right-to-left SwipeAnimationView, laid out at 600 by 100, reports no end of a pass
 * during its first three frames. The frames are drawn onto a bitmap 60 ms apart.
 */
package com.example.secureapp.animationViews;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.example.secureapp.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwipeAnimationViewTest extends AppTestCase {

    @Test
    public void theFirstRightToLeftPassDoesNotEndAfterItsFirstFrames() throws Exception {
        SwipeAnimationView strip = new SwipeAnimationView(RuntimeEnvironment.getApplication(), null);
        int[] passes = {0};
        strip.setAnimationEndListener(() -> passes[0]++);
        strip.setDirection(SwipeAnimationView.DIRECTION_RIGHT_TO_LEFT);
        strip.layout(0, 0, 600, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            strip.draw(canvas);
            // A real sleep, not the Robolectric clock, separates these frames.
            Thread.sleep(60);
        }
        assertEquals(0, passes[0]);
    }
}
