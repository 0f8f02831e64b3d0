package registry;

/**
 * Stand-in for a callback registered with the camera pipe.
 */
public final class RegistryEntry {
}
