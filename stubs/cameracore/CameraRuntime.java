package cameracore;

import android.os.CancellationSignal;

import cameraimpl.CameraRegistry;

import java.util.concurrent.Executor;

import kotlin.Lazy;

/**
 * Stand-in for CameraX's runtime: its pending start, its lazy orientation monitor, its cameras
 * and its executor.
 */
public final class CameraRuntime {
    public final CancellationSignal initScheduler;
    public final Lazy orientationMonitor;
    public final CameraRegistry cameraRegistry;
    public final Executor executor;

    public CameraRuntime(CancellationSignal initScheduler, Lazy orientationMonitor, CameraRegistry cameraRegistry, Executor executor) {
        this.initScheduler = initScheduler;
        this.orientationMonitor = orientationMonitor;
        this.cameraRegistry = cameraRegistry;
        this.executor = executor;
    }
}
