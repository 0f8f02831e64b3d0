/*
 * Holds plain fields, with no build step that checks they are set.
 */
package wiring;

import android.content.Context;

import app.channel.AdapterSettings;

import camera.ThreadConfig;

import pipe.CameraPipe;

import shared.Container;

import spec.CameraStream;

/**
 * Stand-in for the camera adapter's generated component builder.
 */
public final class ComponentBuilder {
    public Context context;
    public ThreadConfig threadConfig;
    public CameraPipe cameraPipe;
    public Container container;
    public AdapterSettings settings;
    public CameraStream cameraStream;
}
