/*
 * Base for tag-named tracers; subclasses supply begin and end, each taking a long, plus flush and
 * close.
 */
package encoding;

/**
 * A tagged trace that records spans.
 */
public abstract class Tracer {
    public final String tag;

    public Tracer(final String tag) {
        this.tag = tag;
    }

    public abstract void flush();

    public abstract void begin(final long n);

    public abstract void end(final long n);

    public abstract void close();
}
