package tracking;

/**
 * Stand-in for the event tracker the encoders report through, handed in by their registry.
 */
public interface Tracker {
    Object track(int id);
}
