package common;

import java.util.ArrayDeque;

/**
 * Stand-in for CameraX's image ring buffer: frames newest first, with the listener it reports to.
 */
public final class FrameRingBuffer {
    public final Object lock = new Object();
    public final ArrayDeque frames = new ArrayDeque();
    public final RingBufferListener listener;

    public FrameRingBuffer(RingBufferListener listener) {
        this.listener = listener;
    }

    public final Object dequeueOldest() {
        return this.frames.removeLast();
    }
}
