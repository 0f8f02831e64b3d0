/*
 * Unlike CameraX's result, no timestamp or flash state is kept here.
 */
package cameraimpl;

/**
 * Stand-in for CameraX's CameraCaptureResult: the 3A states of one capture.
 */
public final class CaptureResultInfo {
    public final FocusState focusState;
    public final ExposureState exposureState;
    public final WhiteBalanceState whiteBalanceState;

    public CaptureResultInfo(FocusState focusState, ExposureState exposureState, WhiteBalanceState whiteBalanceState) {
        this.focusState = focusState;
        this.exposureState = exposureState;
        this.whiteBalanceState = whiteBalanceState;
    }

    public final FocusState focusState() {
        return this.focusState;
    }

    public final ExposureState exposureState() {
        return this.exposureState;
    }

    public final WhiteBalanceState whiteBalanceState() {
        return this.whiteBalanceState;
    }
}
