package tasks;

import app.channel.StreamConfigs;

import camera.SurfaceSize;

import function.Producer;

/**
 * Stand-in for CameraX's lazy stream tables: kind 2 builds the preview-sized list, kind 3 the
 * record-sized one.
 */
public final class InitTask implements Producer {
    public final int kind;

    public InitTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return StreamConfigs.buildStreamConfigs(this.kind == 2 ? SurfaceSize.PREVIEW : SurfaceSize.RECORD, SurfaceSize.MAXIMUM);
    }
}
