package encoding;

/**
 * The body part of an EncodedRecord.
 */
public final class Body {
}
