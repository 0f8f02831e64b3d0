/*
 * Bundles the inputs for one camera into a CameraFactoryAdapter without creating the CameraPipe
 * here. A kind 1 HardwareTask that builds the pipe is wrapped in a LazyValue and handed to the
 * adapter instead of being run. A stream from CameraStreamBuilder(3) is used when none is given.
 */
package app.channel;

import android.content.Context;

import base.LazyValue;
import camera.ThreadConfig;
import compat.CameraStreamBuilder;
import opener.CameraOpener;
import session.SessionId;
import shared.Container;
import spec.CameraContext;
import spec.CameraStream;
import spec.InitException;

public final class CameraFactory {
    /**
     * Shared by every adapter this factory creates; HardwareTask kind 1 reads its first and second
     * slots as camera access and backends.
     */
    public final Container pool = new Container(4);

    public final CameraFactoryAdapter openCamera(Context context, ThreadConfig threadConfig, CameraContext cameraContext, long sessionId, CameraStream cameraStream, CameraOpener cameraOpener) throws InitException {
        // -1 means no session id was given
        SessionId session = sessionId == -1L ? null : new SessionId(sessionId);
        HardwareTask pipeTask = new HardwareTask(this, context, threadConfig, session);
        LazyValue lazyCameraPipe = new LazyValue(pipeTask);
        CameraStream stream = cameraStream == null ? new CameraStreamBuilder(3).build() : cameraStream;
        Container container = this.pool;
        return new CameraFactoryAdapter(lazyCameraPipe, context, threadConfig, container, cameraContext, cameraOpener, stream);
    }
}
