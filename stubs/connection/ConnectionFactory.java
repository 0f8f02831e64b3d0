package connection;

import app.channel.CameraGraphHolder;

import cameramode.ModeConfig;

import java.util.Map;

/**
 * Stand-in for the camera pipe's graph factory, handed in by the camera adapter.
 */
public interface ConnectionFactory {
    Object create(int mode, ModeConfig config, boolean flag, CameraGraphHolder graphHolder, Object extra, Map parameters, Map extraParameters);
}
