package session;

/**
 * Stand-in for the camera pipe's audit session id.
 */
public final class SessionId {
    public final long value;

    public SessionId(long value) {
        this.value = value;
    }
}
