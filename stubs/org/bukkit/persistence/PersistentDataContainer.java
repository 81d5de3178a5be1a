// Stand-in for the Bukkit API.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer extends HashMap<NamespacedKey, Object> {
    /**
     * Ignores the type; Bukkit also checks it.
     */
    public boolean has(NamespacedKey key, PersistentDataType<?, ?> type) { return containsKey(key); }
    public <C> void set(NamespacedKey key, PersistentDataType<?, C> type, C value) { put(key, value); }
}
