package handles;

/**
 * Stand-in for a dependency provider the encoders are built from, handed in by their registry.
 */
public interface HandleSource {
    Object open(int id, HandleTarget target);
}
