package initializers;

import function.Producer;

import handles.HandleSource;
import handles.HandleTarget;

/**
 * Stand-in for a lazy dependency initializer: opens its id on its source for its target.
 */
public final class Initializer implements Producer {
    public final int id;
    public final int kind;
    public final HandleSource source;
    public final HandleTarget target;

    public Initializer(int id, int kind, HandleSource source, HandleTarget target) {
        this.id = id;
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return this.source.open(this.id, this.target);
    }
}
