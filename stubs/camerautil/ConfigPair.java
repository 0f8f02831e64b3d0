package camerautil;

/**
 * Stand-in for CameraX's pair of use case configs.
 */
public final class ConfigPair {
    public final Object primary;
    public final Object secondary;

    public ConfigPair(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
