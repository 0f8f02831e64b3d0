package runnables;

import cameraimpl.CameraRegistry;

import futures.FutureCompleter;

/**
 * Stand-in for CameraX's release listeners. Kind 4 (registry, camera): the camera is released,
 * and the last one completes and clears the deinit; kind 28 (runtime, completer): completes the
 * completer.
 */
public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                CameraRegistry registry = (CameraRegistry) this.first;
                synchronized (registry.lock) {
                    registry.releasingCameras.remove(this.second);
                    if (registry.releasingCameras.isEmpty()) {
                        registry.deinitCompleter.complete(null);
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            case 28:
                ((FutureCompleter) this.second).complete(null);
                return;
            default:
                return;
        }
    }
}
