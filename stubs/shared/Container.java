package shared;

/**
 * Stand-in for the camera pipe's shared camera backends: a pair of slots. The int is a Kotlin
 * default-argument mask; every slot starts empty.
 */
public final class Container {
    public Object first;
    public Object second;

    public Container(int defaults) {
    }
}
