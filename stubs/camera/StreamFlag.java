package camera;

/**
 * Stand-in for CameraX's stream use case.
 */
public final class StreamFlag {
}
