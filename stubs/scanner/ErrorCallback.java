package scanner;

/**
 * Stand-in for the mobile scanner plugin's error callback.
 */
public interface ErrorCallback {
    void invoke(String message);
}
