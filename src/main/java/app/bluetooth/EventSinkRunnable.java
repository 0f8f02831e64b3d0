package app.bluetooth;

import channels.EventSink;

import com.talvobex.instrument.poovathal_app.MainActivity;

/**
 * kind selects what run does; 9 hands the event second to the activity first's event sink, if
 * one listens.
 */
public final class EventSinkRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public EventSinkRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                EventSink eventSink = ((MainActivity) this.first).eventSink;
                if (eventSink != null) {
                    eventSink.success(this.second);
                }
                return;
            }
            default:
                return;
        }
    }
}
