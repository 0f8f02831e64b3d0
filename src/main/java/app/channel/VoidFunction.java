package app.channel;

import lambdas.UnaryCallback;

/**
 * Runs the callback it holds for its effect only.
 */
public final class VoidFunction {
    public final UnaryCallback callback;

    public VoidFunction(UnaryCallback callback) {
        this.callback = callback;
    }

    public final Object invoke(Object obj) {
        this.callback.invoke(obj);
        return null;
    }
}
