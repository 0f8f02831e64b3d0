/*
 * Holds a CameraGraph that is assigned after construction. getCameraGraph returns it, or throws
 * Kotlin's uninitialized-property exception while the field is still null.
 */
package app.channel;

import graph.CameraGraph;

import kotlin.jvm.internal.Intrinsics;

public final class CameraGraphHolder {
    public CameraGraph cameraGraph;
    public final CameraGraphOwner owner;

    public CameraGraphHolder(CameraGraphOwner owner) {
        this.owner = owner;
    }

    public final CameraGraph getCameraGraph() {
        CameraGraph graph = this.cameraGraph;
        if (graph != null) {
            return graph;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraGraph");
        // Never reached, because the call above always throws.
        throw null;
    }
}
