package refs;

/**
 * Stand-in for Kotlin's Ref.ObjectRef: a value shared with lambdas.
 */
public final class ValueRef {
    public Object value;
}
