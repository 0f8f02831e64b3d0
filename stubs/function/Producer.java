package function;

/**
 * Stand-in for Kotlin's Function0: a task that gives a value.
 */
public interface Producer {
    Object invoke();
}
