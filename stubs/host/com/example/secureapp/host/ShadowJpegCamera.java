package com.example.secureapp.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the camera hardware (android.hardware.Camera), registered in robolectric.properties
 * for the tests and the start run. Robolectric's ShadowCamera hands takePicture an empty byte
 * array; this one hands the JPEG callback a real 320x240 JPEG of a plain grey frame, encoded
 * here with javax.imageio, so a picture can be stored, decoded and shown.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {

    @RealObject
    private Camera realCamera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            jpeg.onPictureTaken(plainFrame(), realCamera);
        }
    }

    private static byte[] plainFrame() {
        BufferedImage frame = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                frame.setRGB(x, y, Color.GRAY.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
