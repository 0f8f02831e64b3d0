package d5;

/**
 * Stand-in for Flutter's EventChannel.EventSink: events go to the Dart side's listener.
 */
public interface f_2 {
    void success(Object event);
}
