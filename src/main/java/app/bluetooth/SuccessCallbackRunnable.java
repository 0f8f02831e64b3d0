/*
 * Completes a call by passing null to the CallResult's success when run.
 */
package app.bluetooth;

import channels.CallResult;

public final class SuccessCallbackRunnable implements Runnable {
    public final int kind;
    public final CallResult result;

    public SuccessCallbackRunnable(CallResult callback, int kind) {
        this.kind = kind;
        this.result = callback;
    }

    @Override
    public final void run() {
        // Both kinds run the same body, so kind does not change what is reported.
        switch (this.kind) {
            case 0: {
                CallResult result = this.result;
                result.success(null);
                return;
            }
            default: {
                CallResult result = this.result;
                result.success(null);
                return;
            }
        }
    }
}
