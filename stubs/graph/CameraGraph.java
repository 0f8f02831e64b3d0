package graph;

/**
 * Stand-in for the camera pipe's CameraGraph.
 */
public final class CameraGraph {
}
