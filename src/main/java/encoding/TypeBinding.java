package encoding;

/**
 * A field's tag and how its value is encoded.
 */
public final class TypeBinding {
    public final int tag;
    public final ConfigMode mode;

    public TypeBinding(int tag, ConfigMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
