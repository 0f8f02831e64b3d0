/*
 * Acts as Play services' Task and its completion source in one class. The result and exception are
 * open fields, read without the checks of Task.getResult, which throws while the task is pending
 * or has failed.
 */
package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task: ends once, with a result, an exception or a cancel, and runs
 * the listeners for that end on their executors, at once for a listener added after it.
 */
public final class TaskImpl implements TaskHandle {
    private static final int PENDING = -1;
    private static final int SUCCEEDED = 0;
    private static final int FAILED = 1;
    private static final int CANCELED = 2;

    private final ArrayList<Object[]> waiting = new ArrayList<>();
    private int outcome = PENDING;
    public Object result;
    public Exception exception;

    public final void addSuccessListener(Executor executor, SuccessListener listener) {
        this.listen(SUCCEEDED, () -> executor.execute(() -> listener.deliverResult(this.result)));
    }

    public final void addFailureListener(Executor executor, FailureListener listener) {
        this.listen(FAILED, () -> executor.execute(() -> listener.onFailure(this.exception)));
    }

    public final void addCancelListener(Executor executor, Runnable listener) {
        this.listen(CANCELED, () -> executor.execute(listener));
    }

    public final void setResult(Object result) {
        this.end(SUCCEEDED, result, null);
    }

    public final void setException(Exception exception) {
        this.end(FAILED, null, exception);
    }

    public final void cancel() {
        this.end(CANCELED, null, null);
    }

    private synchronized void listen(int on, Runnable call) {
        if (this.outcome == PENDING) {
            this.waiting.add(new Object[]{on, call});
        } else if (this.outcome == on) {
            call.run();
        }
    }

    private synchronized void end(int outcome, Object result, Exception exception) {
        if (this.outcome != PENDING) {
            throw new IllegalStateException("Task is already complete");
        }
        this.outcome = outcome;
        this.result = result;
        this.exception = exception;
        for (Object[] entry : this.waiting) {
            if ((Integer) entry[0] == outcome) {
                ((Runnable) entry[1]).run();
            }
        }
        this.waiting.clear();
    }
}
