package androidx.lifecycle;

/**
 * Stand-in for the ring buffer's listener type, with Kotlin's checkNotNull failure.
 */
public class s_2 {
    public static void e(String message) {
        throw new IllegalStateException(message);
    }
}
