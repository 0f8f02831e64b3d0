package camera;

import java.util.ArrayList;

import surface.SurfaceConfig;

/**
 * Stand-in for CameraX's SurfaceCombination: the surfaces a camera can stream at once.
 */
public final class SurfaceCombination {
    public final ArrayList<SurfaceConfig> configs = new ArrayList<>();

    public final boolean add(SurfaceConfig config) {
        return this.configs.add(config);
    }
}
