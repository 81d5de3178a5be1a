// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) { this.values = values; }

    public Set<String> getKeys(boolean deep) { return values.keySet(); }
    public boolean getBoolean(String path) { return values.get(path) instanceof Boolean b && b; }
    /**
     * Bukkit converts any number; here non-Integer values give 0.
     */
    public int getInt(String path) { return values.get(path) instanceof Integer i ? i : 0; }
    public String getString(String path, String def) { return values.getOrDefault(path, def).toString(); }

    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map map ? new ConfigurationSection(map) : null;
    }
}
