package providers;

import function.Producer;

import tracking.Tracker;

/**
 * Stand-in for a lazy event provider: tracks its id on its tracker.
 */
public final class Provider implements Producer {
    public final int id;
    public final Tracker tracker;

    public Provider(int id, Tracker tracker) {
        this.id = id;
        this.tracker = tracker;
    }

    @Override
    public final Object invoke() {
        return this.tracker.track(this.id);
    }
}
