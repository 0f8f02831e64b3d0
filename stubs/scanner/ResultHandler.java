package scanner;

/**
 * Stand-in for the mobile scanner plugin's result callback.
 */
public interface ResultHandler {
    void invoke(Object result);
}
