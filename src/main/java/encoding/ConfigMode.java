/*
 * A single-constant mode, DEFAULT, that TypeBinding records beside a field tag.
 */
package encoding;

public enum ConfigMode {
    DEFAULT
}
