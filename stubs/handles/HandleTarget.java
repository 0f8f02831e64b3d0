package handles;

/**
 * Stand-in for the receiver a dependency is opened for.
 */
public interface HandleTarget {
}
