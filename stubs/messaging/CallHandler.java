package messaging;

import channels.CallResult;

import common.MessageCall;

/**
 * Stand-in for Flutter's MethodChannel.MethodCallHandler.
 */
public interface CallHandler {
    void handleMethodCall(MessageCall call, CallResult result);
}
