/*
 * A ValueEncoder singleton that refuses every value: encode throws whatever
 * BindingFactory.createException yields for the first argument.
 */
package encoding;

import encoders.ValueEncoder;
import app.channel.Utils;

public final class ThrowingEncoderI2 implements ValueEncoder {
    public static final ThrowingEncoderI2 INSTANCE;

    @Override
    public final void encode(final Object o, final Object o2) {
        // No throws clause on encode, so the throwable must be unchecked.
        throw BindingFactory.createException(o);
    }

    static {
        INSTANCE = new encoding.ThrowingEncoderI2();
        // Builds one descriptor per field tag; the results are not kept.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(1, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(2, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(3, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(4, ConfigMode.DEFAULT)));
        // Tags 1 to 5 are bound in ascending order, once, at class initialization; any throw
        // aborts initialization with ExceptionInInitializerError.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(5, ConfigMode.DEFAULT)));
    }
}
