package tasks;

/**
 * Stand-in for Play services' Task type.
 */
public interface TaskHandle {
}
