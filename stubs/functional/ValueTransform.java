package functional;

/**
 * Stand-in for AndroidX's arch Function.
 */
public interface ValueTransform {
    Object transform(Object input);
}
