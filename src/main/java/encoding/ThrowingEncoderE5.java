/*
 * A ValueEncoder singleton that never encodes: encode throws the exception
 * BindingFactory.createException creates from its first argument, ignoring the second. Its static
 * initializer also builds eight FieldTag bindings, tags 1 to 8.
 */
package encoding;

import encoders.ValueEncoder;
import app.channel.Utils;

public final class ThrowingEncoderE5 implements ValueEncoder {
    public static final ThrowingEncoderE5 INSTANCE;

    @Override
    public final void encode(final Object o, final Object o2) {
        // createException must return an unchecked type, because encode declares no throws clause.
        throw BindingFactory.createException(o);
    }

    static {
        // INSTANCE is assigned first, yet a throw from any later binding call fails class
        // initialization and makes INSTANCE unreachable.
        INSTANCE = new encoding.ThrowingEncoderE5();
        // Builds one descriptor per field tag; the results are not kept.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(1, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(2, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(3, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(4, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(5, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(6, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(7, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(8, ConfigMode.DEFAULT)));
    }
}
