package component;

import wiring.ComponentBuilder;

/**
 * Stand-in for the camera adapter's generated app component: it keeps what its builder holds.
 */
public final class AppComponent {
    public final ComponentBuilder builder;

    public AppComponent(ComponentBuilder builder) {
        this.builder = builder;
    }
}
