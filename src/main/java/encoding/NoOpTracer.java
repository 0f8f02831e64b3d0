/*
 * A Tracer that ignores every flush, begin, end and close call; INSTANCE is one shared copy, built
 * with a fixed tag.
 */
package encoding;

public final class NoOpTracer extends Tracer {
    public static final NoOpTracer INSTANCE = new NoOpTracer("unusedTag");

    public NoOpTracer(final String tag) {
        super(tag);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void begin(final long n) {
    }

    @Override
    public final void end(final long n) {
    }

    @Override
    public final void close() {
    }

}
