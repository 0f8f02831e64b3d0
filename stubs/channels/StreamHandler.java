package channels;

/**
 * Stand-in for Flutter's EventChannel.StreamHandler: onListen is called when the Dart side
 * listens.
 */
public interface StreamHandler {
    void onListen(EventSink eventSink);

    void onCancel();
}
