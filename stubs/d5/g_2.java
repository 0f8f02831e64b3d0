package d5;

/**
 * Stand-in for Flutter's EventChannel.StreamHandler: b is called when the Dart side listens.
 */
public interface g_2 {
    void b(f_2 eventSink);

    void onCancel();
}
