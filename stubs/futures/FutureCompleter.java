package futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import listenable.ListenableResult;

/**
 * Stand-in for AndroidX's CallbackToFutureAdapter: the future and its completer in one. It ends
 * once, with a value, a failure or a cancel, and then runs its listeners on their executors.
 */
public final class FutureCompleter implements ListenableResult {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    public boolean done;
    public boolean cancelled;
    public Object value;
    public Throwable failure;

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!this.done) {
                this.listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    public final void complete(Object value) {
        this.end(value, null, false);
    }

    public final void fail(Throwable failure) {
        this.end(null, failure, false);
    }

    public final void cancel() {
        this.end(null, null, true);
    }

    private void end(Object value, Throwable failure, boolean cancelled) {
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
            this.value = value;
            this.failure = failure;
            this.cancelled = cancelled;
        }
        for (Runnable listener : this.listeners) {
            listener.run();
        }
        this.listeners.clear();
    }
}
