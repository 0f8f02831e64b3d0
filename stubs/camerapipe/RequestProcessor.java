package camerapipe;

import java.util.ArrayList;

/**
 * Stand-in for the camera pipe's request processor: the requests waiting for an answer.
 */
public final class RequestProcessor {
    public final Object lock = new Object();
    public final ArrayList pendingRequests = new ArrayList();
}
