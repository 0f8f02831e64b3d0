/*
 * Packs several one-argument callbacks into one class: kind picks the branch, and first and second
 * hold the two captured objects it casts and uses. Kinds 0, 1 and 5 copy a completion outcome (a
 * null error means success) onto completables or a completer. Kinds 2, 3 and 6 detach a runnable,
 * a registry entry or a job, and kind 4 merges a use case's configuration. Every other kind
 * forwards an integer to another callback. Each branch except kind 4 returns Unit.INSTANCE.
 */
package app.channel;

import cameraimpl.CameraDetails;
import cameraimpl.UseCaseSettings;

import cameracore.CameraUseCase;

import camerapipe.CaptureSession;
import camerapipe.RequestProcessor;

import camerautil.ConfigPair;

import checks.Failures;

import coroutines.CompletableValue;
import coroutines.DeferredValue;
import coroutines.JobHandle;

import dispatchers.HandlerDispatcher;

import futures.FutureCompleter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Unit;

import lambdas.UnaryCallback;

import registry.Registry;
import registry.RegistryEntry;

import runnables.TaggedRunnable;

import scanner.ScannerController;

public final class ResultCallback implements UnaryCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public ResultCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // lambdas.UnaryCallback
    public final Object invoke(Object obj) {
        Integer num;
        switch (this.kind) {
            // obj is the completion error, null on success. Success copies the deferred's result
            // into completable, a CancellationException cancels it, and any other error completes
            // it exceptionally.
            case 0: {
                DeferredValue deferred = (DeferredValue) this.first;
                CompletableValue completable = (CompletableValue) this.second;
                Throwable error = (Throwable) obj;
                deferred.getClass();
                completable.getClass();
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completable.cancel((CancellationException) error);
                    } else {
                        completable.completeExceptionally(error);
                    }
                } else {
                    completable.complete(deferred.completedResult());
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Same mapping onto a FutureCompleter: success completes it with the job's value,
                // cancellation cancels it, and other errors fail it.
                FutureCompleter completer = (FutureCompleter) this.first;
                JobHandle job = (CompletableValue) this.second;
                Throwable error = (Throwable) obj;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.cancel();
                    } else {
                        completer.fail(error);
                    }
                } else {
                    completer.complete(job.completedValue());
                }
                return Unit.INSTANCE;
            }
            case 2:
                // Removes the captured runnable from the dispatcher's handler, so it will not run
                // if still queued; obj is ignored.
                HandlerDispatcher dispatcher = (HandlerDispatcher) this.first;
                dispatcher.handler.removeCallbacks((TaggedRunnable) this.second);
                return Unit.INSTANCE;
            case 3:
                // Unregisters the captured entry; obj is ignored.
                Registry callbackRegistry = (Registry) this.first;
                callbackRegistry.entries.unregister((RegistryEntry) this.second);
                return Unit.INSTANCE;
            case 4:
                HashMap map = (HashMap) this.first;
                CameraDetails cameraDetails = (CameraDetails) this.second;
                CameraUseCase useCase = (CameraUseCase) obj;
                useCase.getClass();
                // A use case absent from the map reaches the call below, which throws
                // IllegalStateException.
                ConfigPair configPair = (ConfigPair) map.get(useCase);
                if (configPair != null) {
                    // The use case merges its config for this camera from the pair stored under
                    // it; getClass rejects a null merged result.
                    UseCaseSettings mergedSettings = useCase.mergeConfig(cameraDetails, configPair.primary, configPair.secondary);
                    mergedSettings.getClass();
                    return mergedSettings;
                }
                Failures.rejectState("Required value was null.");
                return null;
            case 5: {
                List list = (List) this.first;
                RequestProcessor processor = (RequestProcessor) this.second;
                Throwable error = (Throwable) obj;
                // Every completable in list gets the same outcome: the error, or Unit on success.
                // Afterwards the same entries are removed from the processor's pending requests
                // under its lock.
                if (error != null) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((CompletableValue) iterator.next()).completeExceptionally(error);
                    }
                } else {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((CompletableValue) iterator.next()).complete(Unit.INSTANCE);
                    }
                }
                synchronized (processor.lock) {
                    processor.pendingRequests.removeAll(list);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                CaptureSession session = (CaptureSession) this.first;
                JobHandle job = (JobHandle) this.second;
                // Drops the finished job from the session's active jobs under the session lock.
                synchronized (session.lock) {
                    session.activeJobs.remove(job);
                }
                return Unit.INSTANCE;
            }
            default:
                // While the controller has an active override, the callback in first receives 2
                // instead of obj's value.
                ScannerController controller = (ScannerController) this.second;
                if (controller.activeOverride != null) {
                    num = 2;
                } else {
                    num = (Integer) obj;
                }
                ((UnaryCallback) this.first).invoke(num);
                return Unit.INSTANCE;
        }
    }
}
