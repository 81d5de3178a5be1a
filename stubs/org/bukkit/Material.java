// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;

public enum Material {
    AIR(64), STONE(64), ENDER_PEARL(16), SNOWBALL(16), TOTEM_OF_UNDYING(1), WHITE_BED(1);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public boolean isAir() { return this == AIR; }
    public int getMaxStackSize() { return maxStackSize; }

    /**
     * Bukkit also accepts a minecraft: prefix and spaces.
     */
    public static Material matchMaterial(String name) {
        return Arrays.stream(values()).filter(m -> m.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
