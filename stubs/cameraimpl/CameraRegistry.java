package cameraimpl;

import futures.FutureCompleter;

import java.util.HashSet;
import java.util.LinkedHashMap;

import listenable.ListenableResult;

/**
 * Stand-in for CameraX's CameraRepository: the open cameras, those being released, and the
 * deinit future with its completer.
 */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final LinkedHashMap cameras = new LinkedHashMap();
    public final HashSet releasingCameras = new HashSet();
    public ListenableResult deinitFuture;
    public FutureCompleter deinitCompleter;
}
