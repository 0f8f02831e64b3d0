package lambdas;

/**
 * Stand-in for Kotlin's Function1.
 */
public interface UnaryCallback {
    Object invoke(Object value);
}
