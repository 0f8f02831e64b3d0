package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/**
 * Stand-in for ML Kit's protobuf size helper.
 */
public final class u0_2 {
    /** The byte length of the value as an unsigned varint: 1 to 5. */
    public static int a(int value) {
        int length = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            length++;
        }
        return length;
    }
}
