package host;

import android.app.Activity;
import android.os.Bundle;

import channels.CallResult;
import channels.EventSink;
import channels.StreamHandler;

import common.MessageCall;

import java.util.HashMap;

import messaging.CallHandler;

/**
 * Stand-in for Flutter's FlutterActivity and its engine's channels. onCreate makes the channel
 * registry and calls configureChannels, as Flutter calls configureFlutterEngine; the Dart side
 * (the example, the tests) calls a method channel by name and listens to or cancels an event
 * channel.
 */
public class FlutterHostActivity extends Activity {
    public HashMap<String, CallHandler> methodHandlers;
    public HashMap<String, StreamHandler> streamHandlers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.methodHandlers = new HashMap<>();
        this.streamHandlers = new HashMap<>();
        this.configureChannels();
    }

    public void configureChannels() {
    }

    public final void setMethodCallHandler(String channel, CallHandler handler) {
        this.methodHandlers.put(channel, handler);
    }

    public final void setStreamHandler(String channel, StreamHandler handler) {
        this.streamHandlers.put(channel, handler);
    }

    /** The Dart side's invokeMethod; a channel with no handler answers notImplemented. */
    public final void invokeMethod(String channel, MessageCall call, CallResult result) {
        CallHandler handler = this.methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.handleMethodCall(call, result);
        }
    }

    public final void listen(String channel, EventSink eventSink) {
        this.streamHandlers.get(channel).onListen(eventSink);
    }

    public final void cancel(String channel) {
        this.streamHandlers.get(channel).onCancel();
    }
}
