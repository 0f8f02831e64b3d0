package opener;

/**
 * Stand-in for the camera pipe's camera opener.
 */
public final class CameraOpener {
}
