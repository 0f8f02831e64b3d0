package pipe;

import dispatch.ExecutorDispatcher;

/**
 * Stand-in for the camera pipe's thread config. The int is a Kotlin default-argument mask.
 */
public final class PipeThreadConfig {
    public final ExecutorDispatcher dispatcher;

    public PipeThreadConfig(ExecutorDispatcher dispatcher, int defaults) {
        this.dispatcher = dispatcher;
    }
}
