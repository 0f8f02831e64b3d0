package app.channel;

import checks.Checks;
import graph.CameraGraph;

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
        Checks.throwUninitialized("cameraGraph");
        throw null;
    }
}
