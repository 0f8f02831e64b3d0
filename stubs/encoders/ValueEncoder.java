package encoders;

/**
 * Stand-in for Firebase's ObjectEncoder: encodes a value into a context.
 */
public interface ValueEncoder {
    void encode(Object value, Object context);
}
