package encoding;

/**
 * The header part of an EncodedRecord.
 */
public final class Header {
}
