package cameraimpl;

/**
 * Stand-in for CameraX's AfState.
 */
public enum FocusState {
    SCANNING,
    LOCKED_FOCUSED,
    PASSIVE_FOCUSED
}
