package keyevents;

/**
 * Stand-in for Flutter's KeyEventChannel.EventResponseHandler.
 */
public interface KeyEventResponse {
    void respond(boolean handled);
}
