package common;

/**
 * Stand-in for the ring buffer's listener type.
 */
public class RingBufferListener {
}
