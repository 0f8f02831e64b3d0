package support;

import android.graphics.Bitmap;
import android.media.Image;

import cameracore.FrameProxy;

import java.nio.ByteBuffer;

/**
 * Stand-in for the mobile scanner plugin's YUV converter: the frame's YUV_420_888 image as an
 * ARGB bitmap (BT.601 full range).
 */
public final class BitmapConverter {
    public static Bitmap toBitmap(FrameProxy frame) {
        Image image = frame.delegate.image();
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yPlane = planes[0].getBuffer();
        ByteBuffer uPlane = planes[1].getBuffer();
        ByteBuffer vPlane = planes[2].getBuffer();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int chroma = (row / 2) * planes[1].getRowStride() + (column / 2) * planes[1].getPixelStride();
                int y = yPlane.get(row * planes[0].getRowStride() + column * planes[0].getPixelStride()) & 0xFF;
                int u = (uPlane.get(chroma) & 0xFF) - 128;
                int v = (vPlane.get(chroma) & 0xFF) - 128;
                int red = clamp(y + 1.402f * v);
                int green = clamp(y - 0.344f * u - 0.714f * v);
                int blue = clamp(y + 1.772f * u);
                pixels[row * width + column] = 0xFF000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
