package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit's ZoomSuggestionOptions, which calls back with a suggested zoom ratio.
 */
public final class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
