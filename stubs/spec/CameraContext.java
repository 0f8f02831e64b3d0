package spec;

/**
 * Stand-in for CameraX's CameraXConfig context.
 */
public final class CameraContext {
}
