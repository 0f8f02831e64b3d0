package futureutils;

import listenable.ListenableResult;

/**
 * Stand-in for CameraX's AsyncFunction.
 */
public interface AsyncTransform {
    ListenableResult apply(Object input);
}
