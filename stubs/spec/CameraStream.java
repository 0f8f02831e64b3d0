package spec;

/**
 * Stand-in for CameraX's stream specification.
 */
public final class CameraStream {
}
