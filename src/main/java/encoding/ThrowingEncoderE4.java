/*
 * A stateless ValueEncoder singleton that never encodes: encode throws the result of
 * BindingFactory.createException for its first argument and ignores the second.
 */
package encoding;

import encoders.ValueEncoder;
import app.channel.Utils;

public final class ThrowingEncoderE4 implements ValueEncoder {
    public static final ThrowingEncoderE4 INSTANCE;

    @Override
    public final void encode(final Object o, final Object o2) {
        // That result must be unchecked, since encode declares no throws clause.
        throw BindingFactory.createException(o);
    }

    static {
        INSTANCE = new encoding.ThrowingEncoderE4();
        // Builds one descriptor per field tag; the results are not kept.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(1, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(2, ConfigMode.DEFAULT)));
    }
}
