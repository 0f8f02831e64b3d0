package checks;

/**
 * Stand-in for Kotlin's require failures.
 */
public final class Failures {
    public static void rejectValue() {
        throw new IllegalArgumentException("Failed requirement.");
    }

    public static void rejectType() {
        throw new IllegalArgumentException("Unsupported type.");
    }
}
