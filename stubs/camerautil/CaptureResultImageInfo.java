package camerautil;

import cameracore.ImageMetadata;

import cameraimpl.CaptureResultInfo;

/**
 * Stand-in for CameraX's CameraCaptureResultImageInfo: a frame's metadata from its capture result.
 */
public final class CaptureResultImageInfo implements ImageMetadata {
    public final CaptureResultInfo captureResult;
    public final int rotationDegrees;

    public CaptureResultImageInfo(CaptureResultInfo captureResult, int rotationDegrees) {
        this.captureResult = captureResult;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public final int rotationDegrees() {
        return this.rotationDegrees;
    }
}
