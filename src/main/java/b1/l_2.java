package b1;

import com.talvobex.instrument.poovathal_app.MainActivity;

import d5.f_2;

/**
 * kind selects what run does; 9 hands the event b to the activity a's event sink, if one listens.
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public l_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                f_2 eventSink = ((MainActivity) this.a).eventSink;
                if (eventSink != null) {
                    eventSink.success(this.b);
                }
                return;
            }
            default:
                return;
        }
    }
}
