package app.channel;

import common.FrameRingBuffer;

/**
 * Holds the ring buffer that kind-3 frame analysis fills.
 */
public final class ImageReaderHolder {
    public final FrameRingBuffer ringBuffer;

    public ImageReaderHolder(FrameRingBuffer ringBuffer) {
        this.ringBuffer = ringBuffer;
    }
}
