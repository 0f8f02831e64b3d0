package encoders;

import java.util.List;

/**
 * Stand-in for Firebase's FieldDescriptor: a field name with its properties.
 */
public final class EncodedConfig {
    public final String name;
    public final List properties;

    public EncodedConfig(String name, List properties) {
        this.name = name;
        this.properties = properties;
    }
}
