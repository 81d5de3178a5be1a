/*
 * Holds one named group of stack-size rules: a permission string, sizes per material, and sizes
 * keyed by wildcard string, all read-only once built.
 */
package net.jalnedor.stackable.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public final class StackGroup {
    private final String name;
    private final String permission;
    private final Map<Material, Integer> materials;
    private final Map<String, Integer> wildcards;

    public StackGroup(String name, String permission, Map<Material, Integer> materials, Map<String, Integer> wildcards) {
        this.name = name;
        this.permission = permission;
        // Copying into a LinkedHashMap keeps the caller's iteration order and stops later edits to
        // the caller's map from leaking in; the read-only wrapper protects the accessors.
        this.materials = Collections.unmodifiableMap(new LinkedHashMap<>(materials));
        this.wildcards = Collections.unmodifiableMap(new LinkedHashMap<>(wildcards));
    }

    public String name() { return name; }
    public String permission() { return permission; }
    public Map<Material, Integer> materials() { return materials; }
    public Map<String, Integer> wildcards() { return wildcards; }

    public boolean isEmpty() {
        return materials.isEmpty() && wildcards.isEmpty();
    }
}
