package encoding;

import app.channel.Utils;

import java.util.HashMap;

/**
 * Builds the encoders' field bindings and the exception their encode throws.
 */
public final class BindingFactory {
    public static HashMap createBinding(Class type, TypeBinding binding) {
        return Utils.singletonClassMap(type, binding);
    }

    public static RuntimeException createException(Object value) {
        return new IllegalArgumentException("No encoder for " + value.getClass().getName());
    }
}
