/*
 * Holds the outcome of one pending pairing: the receiver sets bonded or cancelled, then releases
 * the one-shot latch.
 */
package app.bluetooth;

import java.util.concurrent.CountDownLatch;

public final class PairingState {
    public final CountDownLatch connectLatch = new CountDownLatch(1);
    public volatile boolean bonded;
    public volatile boolean cancelled;
}
