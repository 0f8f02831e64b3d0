/*
 * Reports one failure to a CallResult as an error with a code, a message and no details, with the
 * code chosen by kind. Write and connection failures carry the exception's own message. Scanner
 * failures map the exception type to a fixed code and message.
 */
package app.bluetooth;

import channels.CallResult;

import scanner.CameraException;
import scanner.NoCameraException;
import scanner.ScannerAlreadyStartedException;

public final class ErrorReportRunnable implements Runnable {
    public final int kind;
    public final CallResult result;
    public final Exception error;

    public ErrorReportRunnable(CallResult result, Exception error, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    /**
     * This constructor always sets kind 2, which runs the scanner branch.
     */
    public ErrorReportRunnable(Exception exception, CallResult result) {
        this.kind = 2;
        this.error = exception;
        this.result = result;
    }

    @Override
    public final void run() {
        // 0: write failure, 1: connection failure, otherwise: scanner start failure.
        switch (this.kind) {
            case 0: {
                CallResult result = this.result;
                Exception e = this.error;
                // An exception with a null message yields "Bluetooth write failed." instead.
                String message = e.getMessage();
                if (message == null) {
                    message = "Bluetooth write failed.";
                }
                result.error("write_failed", message, null);
                return;
            }
            case 1: {
                CallResult result = this.result;
                Exception e = this.error;
                String message = e.getMessage();
                if (message == null) {
                    message = "Connection failed.";
                }
                result.error("connect_failed", message, null);
                return;
            }
            // Every kind other than 0 and 1 lands here, and the exception's own message is not
            // used.
            default: {
                Exception e = this.error;
                CallResult result = this.result;
                if (e instanceof ScannerAlreadyStartedException) {
                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else if (e instanceof CameraException) {
                    result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                } else if (e instanceof NoCameraException) {
                    result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                } else {
                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
                return;
            }
        }
    }
}
