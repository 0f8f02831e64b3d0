/*
 * Runs the producer once under a lock and then drops it, like Kotlin's lazy.
 */
package base;

import function.Producer;

import kotlin.Lazy;

/**
 * Stand-in for Kotlin's synchronized lazy: runs its producer once, on first use.
 */
public final class LazyValue implements Lazy {
    private Producer producer;
    private Object value;

    public LazyValue(Producer producer) {
        this.producer = producer;
    }

    @Override
    public final synchronized Object getValue() {
        if (this.producer != null) {
            this.value = this.producer.invoke();
            this.producer = null;
        }
        return this.value;
    }

    @Override
    public final synchronized boolean isInitialized() {
        return this.producer == null;
    }
}
