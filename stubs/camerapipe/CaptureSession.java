package camerapipe;

import java.util.HashSet;

/**
 * Stand-in for the camera pipe's capture session: the jobs it runs.
 */
public final class CaptureSession {
    public final Object lock = new Object();
    public final HashSet activeJobs = new HashSet();
}
