/*
 * A ValueEncoder singleton that rejects every value: encode throws BindingFactory.createException
 * of the first argument and ignores the second.
 */
package encoding;

import encoders.ValueEncoder;
import app.channel.Utils;

public final class ThrowingEncoderH1 implements ValueEncoder {
    public static final ThrowingEncoderH1 INSTANCE;

    @Override
    public final void encode(final Object o, final Object o2) {
        // Must be unchecked; encode has no throws clause.
        throw BindingFactory.createException(o);
    }

    static {
        INSTANCE = new encoding.ThrowingEncoderH1();
        // Builds one descriptor per field tag; the results are not kept.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(1, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(2, ConfigMode.DEFAULT)));
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(3, ConfigMode.DEFAULT)));
        // Tags 1 to 4 are bound once, during class initialization; a throw here leaves the class
        // unusable.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(4, ConfigMode.DEFAULT)));
    }
}
