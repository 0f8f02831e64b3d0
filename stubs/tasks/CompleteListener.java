package tasks;

/**
 * Stand-in for Play services' OnCompleteListener.
 */
public interface CompleteListener {
    void onComplete(TaskHandle task);
}
