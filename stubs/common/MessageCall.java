package common;

import encoders.EncodedConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for Flutter's MethodCall: a call by name with an arguments map. It also serves as the
 * encoders' descriptor builder, collecting properties under the name.
 */
public final class MessageCall {
    public final String method;
    public final Object arguments;
    public final ArrayList properties = new ArrayList();

    public MessageCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public final Object argument(String key) {
        return this.arguments == null ? null : ((Map) this.arguments).get(key);
    }

    public final void add(Object property) {
        this.properties.add(property);
    }

    public final EncodedConfig build() {
        return new EncodedConfig(this.method, new ArrayList(this.properties));
    }
}
