/*
 * Equality is by identity here, unlike CameraX's SurfaceConfig, whose generated equals compares
 * the format, size and stream use.
 */
package surface;

import camera.StreamFlag;
import camera.SurfaceFormat;
import camera.SurfaceSize;

/**
 * Stand-in for CameraX's SurfaceConfig: a surface's format, size and stream use.
 */
public final class SurfaceConfig {
    public final SurfaceFormat format;
    public final SurfaceSize size;
    public final StreamFlag flag;

    public SurfaceConfig(SurfaceFormat format, SurfaceSize size, StreamFlag flag) {
        this.format = format;
        this.size = size;
        this.flag = flag;
    }

    public static SurfaceConfig of(SurfaceFormat format, SurfaceSize size, StreamFlag flag) {
        return new SurfaceConfig(format, size, flag);
    }
}
