package compat;

import spec.CameraStream;

/**
 * Stand-in for the builder of CameraX's stream specification. The int is a Kotlin
 * default-argument mask; the stand-in's stream has no settings.
 */
public final class CameraStreamBuilder {
    public CameraStreamBuilder(int defaults) {
    }

    public final CameraStream build() {
        return new CameraStream();
    }
}
