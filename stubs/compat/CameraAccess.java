package compat;

/**
 * Stand-in for the camera pipe's camera access.
 */
public final class CameraAccess {
}
