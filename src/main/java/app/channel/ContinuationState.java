/*
 * Resumption frame for a SuspendTask's suspending execute call. On resume it stores the incoming
 * result, sets the top bit of resultState, and calls execute again with null and this frame.
 */
package app.channel;

import tasks.SuspendTask;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public Object result;
    public int resultState;
    public final SuspendTask source;

    public ContinuationState(SuspendTask source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return this.source.execute(null, this);
    }
}
