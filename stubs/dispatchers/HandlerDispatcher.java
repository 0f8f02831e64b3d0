package dispatchers;

import android.os.Handler;

/**
 * Stand-in for Kotlin's HandlerDispatcher: a coroutine dispatcher on an Android handler.
 */
public final class HandlerDispatcher {
    public final Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }
}
