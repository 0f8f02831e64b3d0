package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * Stand-in for ML Kit's field-tag annotation value: the tag a zzfa builder gave it.
 */
public final class zzfe {
    public final int tag;

    public zzfe(int tag) {
        this.tag = tag;
    }

    public final Class annotationType() {
        return zzfe.class;
    }
}
