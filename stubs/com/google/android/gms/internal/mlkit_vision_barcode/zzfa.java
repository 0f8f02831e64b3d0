package com.google.android.gms.internal.mlkit_vision_barcode;

/**
 * Stand-in for ML Kit's field-tag annotation builder.
 */
public final class zzfa {
    public int tag;

    public final void zza(int tag) {
        this.tag = tag;
    }

    public final zzfe zzb() {
        return new zzfe(this.tag);
    }
}
