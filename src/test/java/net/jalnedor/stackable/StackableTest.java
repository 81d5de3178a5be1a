/*
 * Runs the plug-in on the stub server: each test writes a config.yml with a base group (exact
 * pearl size 32, patterns ENDER_* and *_BED, one unknown name) and a vip group, enables a fresh
 * plug-in instance, then checks config queries and how the stack-size manager treats player, chest
 * and cursor items and world drops.
 */
package net.jalnedor.stackable;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StackableTest {

    @TempDir
    Path dataFolder;
    final Player player = new Player(new World());

    Stackable enable(boolean requirePermission) throws Exception {
        Files.writeString(dataFolder.resolve("config.yml"), "require-permission: " + requirePermission
                + "\nitems: {ender_pearl: 32, ENDER_*: 64, '*_BED': 16, NO_SUCH_ITEM: 5}"
                + "\ngroups: {vip: {items: {ENDER_PEARL: 99, TOTEM_OF_UNDYING: 4}}}");
        // Each call builds a new instance from the main class named in plugin.yml, over the
        // rewritten config.
        return (Stackable) new Server().enable(dataFolder);
    }

    @Test
    void joinEnforcesThenRestores() throws Exception {
        var plugin = enable(true);
        player.permissions.add("stackable.use");
        // Fills every other slot with full stone so surplus has no room left in the inventory.
        for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(STONE, 64));
        // 40 pearls exceed the base 32; the exact entry outranks ENDER_* at 64.
        player.getInventory().setItem(0, new ItemStack(ENDER_PEARL, 40));
        Inventory chest = new Inventory(1, null);
        chest.setItem(0, new ItemStack(WHITE_BED, 20));
        player.openInventory(chest);
        player.setItemOnCursor(new ItemStack(WHITE_BED, 20));
        plugin.getServer().getPluginManager().callEvent(new PlayerJoinEvent(player));
        assertEquals(32, player.getInventory().getContents()[0].getAmount());
        // Surplus here is 8 pearls, 4 chest beds and 4 cursor beds, so three drops are expected.
        assertEquals(3, player.getWorld().dropped.size());

        player.permissions.clear();
        player.getInventory().setItem(1, null);
        // Without permission pearls fall back to vanilla 16; of the 32 left, 16 are expected in
        // the freed slot 1.
        plugin.getServer().getPluginManager().callEvent(new PlayerJoinEvent(player));
        assertEquals(16, player.getInventory().getContents()[1].getAmount());
        assertEquals(1, chest.getContents()[0].getMaxStackSize());
    }

    @Test
    void configRules() throws Exception {
        var config = enable(true).configManager;
        assertEquals(0, config.getPermissionState(player));
        player.permissions.add("stackable.use");
        assertEquals(1, config.getPermissionState(player));
        player.permissions.add("stackable.group.vip");
        assertEquals(3, config.getPermissionState(player));
        assertEquals(99, config.getEffectiveMaxStackSize(ENDER_PEARL, player));
        // TOTEM_OF_UNDYING is configured only in the vip group, not in the base group.
        assertTrue(config.isKnownConfiguredMaterial(TOTEM_OF_UNDYING) && !config.isConfiguredMaterial(TOTEM_OF_UNDYING));
    }

    @Test
    void withoutPlayer() throws Exception {
        ItemStack pearl = new ItemStack(ENDER_PEARL, 1), bed = new ItemStack(WHITE_BED, 1), stone = new ItemStack(STONE, 1);
        enable(true).stackSizeManager.applyCustomStackSize(pearl);
        assertEquals(16, pearl.getMaxStackSize());
        var manager = enable(false).stackSizeManager;
        manager.applyCustomStackSize(pearl);
        // The same pearl passes through two plug-in instances: with permission required and no
        // player it keeps vanilla 16, and without the requirement it is expected to become
        // managed.
        assertTrue(manager.isManaged(pearl) && manager.restoreVanillaStackSize(pearl));

        var meta = bed.getItemMeta();
        meta.setMaxStackSize(50);
        bed.setItemMeta(meta);
        stone.setItemMeta(meta);
        // The bed matches *_BED and is reset to vanilla 1 despite its meta size of 50;
        // unconfigured stone is left alone.
        assertTrue(manager.restoreVanillaStackSize(bed) && !manager.restoreVanillaStackSize(stone));
        assertEquals(1, bed.getMaxStackSize());

        Inventory chest = new Inventory(2, player.getLocation()), nowhere = new Inventory(1, null);
        chest.setItem(0, new ItemStack(WHITE_BED, 40));
        nowhere.setItem(0, new ItemStack(WHITE_BED, 20));
        manager.enforceInventory(chest, null);
        manager.enforceInventory(nowhere, null);
        // 40 beds split 16 + 16 + 8; the 8 go to the world of the chest's location, here the
        // player's.
        assertEquals(16, chest.getContents()[1].getAmount());
        assertEquals(16, nowhere.getContents()[0].getAmount());
        assertEquals(8, player.getWorld().dropped.get(0).getAmount());
    }
}
