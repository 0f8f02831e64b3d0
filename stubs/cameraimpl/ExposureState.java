package cameraimpl;

/**
 * Stand-in for CameraX's AeState.
 */
public enum ExposureState {
    SEARCHING,
    CONVERGED
}
