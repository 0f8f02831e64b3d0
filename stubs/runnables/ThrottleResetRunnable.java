package runnables;

import scanner.ScannerController;

/**
 * Stand-in for a posted AndroidX runnable; kind 7 reopens the scanner's throttle window.
 */
public final class ThrottleResetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ThrottleResetRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.kind == 7) {
            ((ScannerController) this.target).throttled = false;
        }
    }
}
