package cameramode;

/**
 * Stand-in for the camera pipe's operating-mode switch.
 */
public final class LazyValue {
    public final boolean enabled;

    public LazyValue(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
