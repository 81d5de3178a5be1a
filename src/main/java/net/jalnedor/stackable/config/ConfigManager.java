/*
 * Loads stack-size rules into an ordered list of groups: the top-level items section is group 0
 * with default permission stackable.use, and each section under groups follows with
 * stackable.group.<name>. Each group maps exact materials or wildcard patterns to sizes. Queries
 * either read group 0 alone or combine the groups a holder qualifies for, taking the largest size.
 */
package net.jalnedor.stackable.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final boolean requirePermission;
    private final List<StackGroup> groups = new ArrayList<>();

    public ConfigManager(JavaPlugin plugin) {
        ConfigurationSection config = plugin.getConfig();
        requirePermission = config.getBoolean("require-permission");
        groups.add(loadGroup(plugin, "items", "stackable.use", config));
        ConfigurationSection section = config.getConfigurationSection("groups");
        // Entries that are not sections are skipped and take no position in the group list.
        for (String name : section == null ? List.<String>of() : section.getKeys(false)) {
            ConfigurationSection group = section.getConfigurationSection(name);
            if (group == null) plugin.getLogger().warning("Skipping group " + name);
            else groups.add(loadGroup(plugin, name, "stackable.group." + name, group));
        }
    }

    private StackGroup loadGroup(JavaPlugin plugin, String name, String permission, ConfigurationSection section) {
        Map<Material, Integer> materials = new LinkedHashMap<>();
        Map<String, Integer> wildcards = new LinkedHashMap<>();
        ConfigurationSection items = section.getConfigurationSection("items");
        for (String key : items == null ? List.<String>of() : items.getKeys(false)) {
            int size = items.getInt(key);
            Material material = Material.matchMaterial(key);
            // Drops sizes outside 1 to 99 and names without a star that match no material, such as
            // NO_SUCH_ITEM; names that do match are stored as exact materials, the rest as
            // patterns.
            if (size < 1 || size > 99 || (material == null && !key.contains("*"))) plugin.getLogger().warning("Skipping bad entry " + name + "." + key);
            else if (material != null) materials.put(material, size);
            else wildcards.put(key, size);
        }
        return new StackGroup(name, section.getString("permission", permission), materials, wildcards);
    }

    /**
     * Exact entries win; patterns are tried in config order and the first full, case-insensitive
     * match decides, e.g. WHITE_BED against *_BED gives 16. Returns 0 when the group does not
     * configure the material.
     */
    private static int sizeIn(StackGroup group, Material material) {
        Integer size = group.materials().get(material);
        if (size != null) return size;
        for (Map.Entry<String, Integer> wildcard : group.wildcards().entrySet()) {
            if (material.name().matches("(?i)" + wildcard.getKey().replace("*", ".*"))) return wildcard.getValue();
        }
        return 0;
    }

    private boolean applies(StackGroup group, Permissible who) {
        // Group 0 needs only canUse; every other group also needs its own permission.
        return canUse(who) && (group == groups.get(0) || who.hasPermission(group.permission()));
    }

    public boolean requiresPermission() { return requirePermission; }

    public boolean canUse(Permissible who) { return !requirePermission || who.hasPermission(groups.get(0).permission()); }

    public int getPermissionState(Permissible who) {
        // Bit i marks group i; base plus vip gives 1 + 2 = 3.
        return groups.stream().filter(group -> applies(group, who)).mapToInt(group -> 1 << groups.indexOf(group)).sum();
    }

    public boolean hasBaseItems() { return !groups.get(0).isEmpty(); }

    public boolean isConfiguredMaterial(Material material) { return getMaxStackSize(material) > 0; }

    public int getMaxStackSize(Material material) { return sizeIn(groups.get(0), material); }

    public int getEffectiveMaxStackSize(Material material, Permissible who) {
        // Largest size among applying groups, else 0; ENDER_PEARL with base and vip gives max(32,
        // 99) = 99.
        return groups.stream().filter(group -> applies(group, who)).mapToInt(group -> sizeIn(group, material)).max().orElse(0);
    }

    public boolean isKnownConfiguredMaterial(Material material) {
        return groups.stream().anyMatch(group -> sizeIn(group, material) > 0);
    }
}
