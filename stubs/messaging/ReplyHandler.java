package messaging;

/**
 * Stand-in for Flutter's BasicMessageChannel.Reply: receives the Dart side's reply to a message.
 */
public interface ReplyHandler {
    void handleKeyEventReply(Object reply);
}
