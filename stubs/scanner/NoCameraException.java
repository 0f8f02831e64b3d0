package scanner;

/**
 * Stand-in for the mobile scanner plugin's NoCameraException: thrown when no camera is bound.
 */
public final class NoCameraException extends Exception {
}
