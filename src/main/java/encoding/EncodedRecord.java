/*
 * Copies seven RecordBuilder fields into public final fields, casting each to its declared type.
 */
package encoding;

import record.RecordBuilder;

public final class EncodedRecord {
    public final Long timestamp;
    public final Header header;
    public final Body body;
    public final Integer width;
    public final Integer height;
    public final Integer offset;
    public final Integer limit;

    /**
     * A null builder throws NullPointerException at the first read; a null field stays null, and a
     * value of another type fails its cast with ClassCastException.
     */
    public EncodedRecord(final RecordBuilder builder) {
        this.timestamp = (Long) builder.timestamp;
        this.header = (Header) builder.header;
        this.body = (Body) builder.body;
        this.width = (Integer) builder.width;
        this.height = (Integer) builder.height;
        this.offset = (Integer) builder.offset;
        this.limit = (Integer) builder.limit;
    }

}
