package record;

/**
 * Stand-in for the encoders' generated record builder: the values a record is made from.
 */
public final class RecordBuilder {
    public Object timestamp;
    public Object header;
    public Object body;
    public Object width;
    public Object height;
    public Object offset;
    public Object limit;
}
