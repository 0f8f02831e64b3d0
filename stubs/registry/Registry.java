package registry;

import java.util.ArrayList;

/**
 * Stand-in for the camera pipe's callback registry.
 */
public final class Registry {
    public final Entries entries = new Entries();

    public static final class Entries {
        public final ArrayList<RegistryEntry> items = new ArrayList<>();

        public final void unregister(RegistryEntry entry) {
            this.items.remove(entry);
        }
    }
}
