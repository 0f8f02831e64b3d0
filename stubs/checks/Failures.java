package checks;

/**
 * Stand-in for Kotlin's require and check failures.
 */
public final class Failures {
    public static void rejectValue() {
        throw new IllegalArgumentException("Failed requirement.");
    }

    public static void rejectType() {
        throw new IllegalArgumentException("Unsupported type.");
    }

    public static void rejectState(String message) {
        throw new IllegalStateException(message);
    }
}
