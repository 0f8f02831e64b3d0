package cameraimpl;

/**
 * Stand-in for CameraX's UseCaseConfig.
 */
public final class UseCaseSettings {
}
