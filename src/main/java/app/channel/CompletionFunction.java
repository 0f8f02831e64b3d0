package app.channel;

import futures.FutureCompleter;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import lambdas.UnaryCallback;

/**
 * Kind 0 ends the FutureCompleter target when a job ends with the given cause: null completes it
 * with Unit, a CancellationException cancels it, anything else fails it. Any other kind invokes
 * the UnaryCallback target.
 */
public final class CompletionFunction implements UnaryCallback {
    public final int kind;
    public final Object target;

    public CompletionFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // lambdas.UnaryCallback
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                FutureCompleter completer = (FutureCompleter) this.target;
                Throwable cause = (Throwable) obj;
                if (cause == null) {
                    completer.complete(Unit.INSTANCE);
                } else if (cause instanceof CancellationException) {
                    completer.cancel();
                } else {
                    completer.fail(cause);
                }
                return Unit.INSTANCE;
            }
            default:
                return ((UnaryCallback) this.target).invoke(obj);
        }
    }
}
