package pipe;

/**
 * Stand-in for the camera pipe's factory.
 */
public final class PipeFactory {
    public static CameraPipe create(PipeConfig config) {
        return new CameraPipe(config);
    }
}
