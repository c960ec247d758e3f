/*
 * Keeps registry entries keyed by object in insertion order, and can close every entry and then
 * empty the map.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;

public final class CloseableRegistry {
    public final LinkedHashMap<Object, RegistryEntry> entries = new LinkedHashMap<>();

    public final void closeAndClear() {
        LinkedHashMap<Object, RegistryEntry> linkedHashMap = this.entries;
        Collection<RegistryEntry> values = linkedHashMap.values();
        for (RegistryEntry entry : values) {
            entry.close();
        }
        // The map is cleared only after every entry has closed; if any close throws, the map keeps
        // all of its entries.
        linkedHashMap.clear();
    }
}
