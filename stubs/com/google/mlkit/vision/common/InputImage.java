package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's InputImage: holds the image's luminance, which the ZXing decoder reads,
 * its rotation, and the bitmap it was made from, if any.
 */
public final class InputImage {
    public final LuminanceSource luminance;
    public final int rotationDegrees;
    public final Bitmap bitmap;

    public InputImage(LuminanceSource luminance, int rotationDegrees, Bitmap bitmap) {
        this.luminance = luminance;
        this.rotationDegrees = rotationDegrees;
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new InputImage(new RGBLuminanceSource(width, height, pixels), rotationDegrees, bitmap);
    }

    /** Reads the luminance plane of a YUV_420_888 image. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return new InputImage(new PlanarYUVLuminanceSource(data, plane.getRowStride(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false), rotationDegrees, null);
    }
}
