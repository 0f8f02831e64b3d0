package cameraimpl;

/**
 * Stand-in for CameraX's AwbState.
 */
public enum WhiteBalanceState {
    SEARCHING,
    CONVERGED
}
