package encoding;

/**
 * The annotation type that field bindings are keyed by.
 */
public @interface FieldTag {
}
