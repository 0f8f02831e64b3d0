package support;

import android.graphics.Bitmap;

/**
 * Stand-in for the mobile scanner plugin's bitmap inverter: a new bitmap with the colours
 * inverted and the alpha kept.
 */
public final class BitmapTransforms {
    public static Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] ^= 0x00FFFFFF;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
