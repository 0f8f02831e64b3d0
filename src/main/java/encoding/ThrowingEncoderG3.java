package encoding;

import encoders.ValueEncoder;
import app.channel.Utils;

/**
 * Only tag 1 is bound.
 */
public final class ThrowingEncoderG3 implements ValueEncoder {
    public static final ThrowingEncoderG3 INSTANCE;

    /**
     * Always throws the exception built from o and never returns; o2 is not read.
     */
    @Override
    public final void encode(final Object o, final Object o2) {
        throw BindingFactory.createException(o);
    }

    static {
        INSTANCE = new encoding.ThrowingEncoderG3();
        // Builds one descriptor per field tag; the results are not kept.
        Utils.makeUnmodifiableCopy(BindingFactory.createBinding(FieldTag.class, new TypeBinding(1, ConfigMode.DEFAULT)));
    }
}
