package support;

import function.Producer;

/**
 * Stand-in for Kotlin's thread() helper.
 */
public final class Threads {
    public static void start(String name, Producer task) {
        new Thread(task::invoke, name).start();
    }
}
