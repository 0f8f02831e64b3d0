package app.channel;

import kotlin.Lazy;

/**
 * The lazy settings a connection is built from: the mode switch, the mode config and the two
 * parameter maps.
 */
public final class LazyHolder {
    public final Lazy state;
    public final Lazy modeConfig;
    public final Lazy parameters;
    public final Lazy extraParameters;

    public LazyHolder(Lazy state, Lazy modeConfig, Lazy parameters, Lazy extraParameters) {
        this.state = state;
        this.modeConfig = modeConfig;
        this.parameters = parameters;
        this.extraParameters = extraParameters;
    }
}
