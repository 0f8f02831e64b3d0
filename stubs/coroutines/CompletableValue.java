package coroutines;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import lambdas.UnaryCallback;

/**
 * Stand-in for Kotlin's CompletableDeferred: ends once, with a value, a failure or a cancel, and
 * then calls each completion callback with null or the cause.
 */
public final class CompletableValue implements JobHandle, DeferredValue {
    private final ArrayList<UnaryCallback> callbacks = new ArrayList<>();
    public boolean done;
    public Object value;
    public Throwable cause;

    public final void complete(Object value) {
        this.end(value, null);
    }

    public final void completeExceptionally(Throwable cause) {
        this.end(null, cause);
    }

    public final void cancel(CancellationException cause) {
        this.end(null, cause);
    }

    @Override
    public final void onCompletion(UnaryCallback callback) {
        synchronized (this) {
            if (!this.done) {
                this.callbacks.add(callback);
                return;
            }
        }
        callback.invoke(this.cause);
    }

    @Override
    public final Object completedValue() {
        return this.value;
    }

    /**
     * Kotlin's getCompleted throws while unfinished and rethrows the cause after a failure or
     * cancel; this stub gives null instead.
     */
    @Override
    public final Object completedResult() {
        return this.value;
    }

    private void end(Object value, Throwable cause) {
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
            this.value = value;
            this.cause = cause;
        }
        for (UnaryCallback callback : this.callbacks) {
            callback.invoke(cause);
        }
        this.callbacks.clear();
    }
}
