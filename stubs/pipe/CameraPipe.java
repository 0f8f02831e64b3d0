package pipe;

/**
 * Stand-in for the camera pipe itself, a host left out: it keeps the config it is built from.
 */
public final class CameraPipe {
    public final PipeConfig config;

    public CameraPipe(PipeConfig config) {
        this.config = config;
    }
}
