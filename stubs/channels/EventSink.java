package channels;

/**
 * Stand-in for Flutter's EventChannel.EventSink: events go to the Dart side's listener.
 */
public interface EventSink {
    void success(Object event);
}
