package spec;

/**
 * Stand-in for CameraX's InitializationException.
 */
public final class InitException extends Exception {
}
