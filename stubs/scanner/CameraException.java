package scanner;

/**
 * Stand-in for the mobile scanner plugin's CameraException: thrown when the camera fails to open.
 */
public final class CameraException extends Exception {
}
