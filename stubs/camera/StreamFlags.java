package camera;

/**
 * Stand-in for CameraX's default stream use case.
 */
public final class StreamFlags {
    public static final StreamFlag DEFAULT = new StreamFlag();
}
