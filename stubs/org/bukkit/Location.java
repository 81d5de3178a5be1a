// Stand-in for the Bukkit API.
package org.bukkit;

public record Location(World world) {
    public World getWorld() { return world; }
}
