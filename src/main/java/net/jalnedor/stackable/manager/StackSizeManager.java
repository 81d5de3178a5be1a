/*
 * Applies and removes per-item maximum stack sizes taken from the configuration and keeps
 * inventories within them. A custom size is written into the item's meta together with a one-byte
 * persistent-data marker, and restoring clears both. Inventory passes apply or restore each slot,
 * cut any stack above its allowed maximum down to size and collect the excess as overflow.
 * Overflow goes to the player's inventory, or back into the same inventory when there is no
 * player, and is dropped in the world when it does not fit.
 */
package net.jalnedor.stackable.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalnedor.stackable.Stackable;
import net.jalnedor.stackable.config.ConfigManager;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permissible;
import org.bukkit.persistence.PersistentDataType;

public class StackSizeManager {

    private final ConfigManager configManager;
    /**
     * Key of the marker byte that flags a stack as sized by this manager; it is built from
     * Stackable.instance, which must already be set when this constructor runs.
     */
    private final NamespacedKey managedStackKey;

    public StackSizeManager(ConfigManager configManager) {
        this.configManager = configManager;
        this.managedStackKey = new NamespacedKey(Stackable.instance, "managed_stack_size");
    }

    public boolean canUse(Permissible who) {
        return configManager.canUse(who);
    }

    public int getPermissionState(Permissible who) {
        return configManager.getPermissionState(who);
    }

    /**
     * True when sizes may be applied with no player to check: the configuration requires no
     * permission and has base items.
     */
    public boolean applyWithoutPlayer() {
        return !configManager.requiresPermission() && configManager.hasBaseItems();
    }

    public void applyCustomStackSize(ItemStack item) {
        applyCustomStackSize(item, null);
    }

    /**
     * With no player, only configured materials change, and only when applyWithoutPlayer allows
     * it; with a player, that player's effective size is used, and a result below 1 means no
     * custom size, so any earlier override is removed instead.
     */
    public void applyCustomStackSize(ItemStack item, Permissible who) {
        if (item == null || item.getType().isAir()) return;

        final int customStackSize;
        if (who == null) {
            if (!applyWithoutPlayer() || !configManager.isConfiguredMaterial(item.getType())) return;
            customStackSize = configManager.getMaxStackSize(item.getType());
        } else {
            customStackSize = configManager.getEffectiveMaxStackSize(item.getType(), who);
            if (customStackSize < 1) {
                restoreVanillaStackSize(item);
                return;
            }
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Tracks whether the meta really differs, so setItemMeta runs only when something changed.
        boolean changed = false;
        if (!meta.hasMaxStackSize() || meta.getMaxStackSize() != customStackSize) {
            meta.setMaxStackSize(customStackSize);
            changed = true;
        }

        if (!meta.getPersistentDataContainer().has(managedStackKey, PersistentDataType.BYTE)) {
            meta.getPersistentDataContainer().set(managedStackKey, PersistentDataType.BYTE, (byte) 1);
            changed = true;
        }

        if (changed) item.setItemMeta(meta);
    }

    /**
     * Returns true only if the stack was changed. A stack counts as managed if it carries the
     * marker, or if its material is a known configured one and it has any max-stack override, even
     * without the marker.
     */
    public boolean restoreVanillaStackSize(ItemStack item) {
        if (item == null || item.getType().isAir()) return false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        boolean hasMarker = meta.getPersistentDataContainer().has(managedStackKey, PersistentDataType.BYTE);
        boolean legacyManaged = configManager.isKnownConfiguredMaterial(item.getType()) && meta.hasMaxStackSize();
        if (!hasMarker && !legacyManaged) return false;

        // Setting null clears the override so the material's vanilla maximum applies again.
        if (meta.hasMaxStackSize()) meta.setMaxStackSize(null);
        meta.getPersistentDataContainer().remove(managedStackKey);
        item.setItemMeta(meta);
        return true;
    }

    /**
     * Same two tests as restoreVanillaStackSize, without changing the stack.
     */
    public boolean isManaged(ItemStack item) {
        if (item == null || item.getType().isAir()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(managedStackKey, PersistentDataType.BYTE)
                || (configManager.isKnownConfiguredMaterial(item.getType()) && meta.hasMaxStackSize());
    }

    /**
     * Returns 0 for null or air. With a player, the effective size is used when above 0, otherwise
     * the material's vanilla maximum; without one, the configured size counts only under
     * applyWithoutPlayer, else the vanilla maximum.
     */
    public int getAllowedMaxStackSize(ItemStack item, Permissible who) {
        if (item == null || item.getType().isAir()) return 0;
        if (who != null) {
            int customStackSize = configManager.getEffectiveMaxStackSize(item.getType(), who);
            return customStackSize > 0 ? customStackSize : item.getType().getMaxStackSize();
        }
        if (applyWithoutPlayer() && configManager.isConfiguredMaterial(item.getType())) {
            return configManager.getMaxStackSize(item.getType());
        }
        return item.getType().getMaxStackSize();
    }

    public void applyCustomStackSizeToAll(ItemStack[] items) {
        applyCustomStackSizeToAll(items, null);
    }

    public void applyCustomStackSizeToAll(ItemStack[] items, Permissible who) {
        if (items == null) return;
        for (ItemStack item : items) applyCustomStackSize(item, who);
    }

    public void restoreVanillaStackSizeToAll(ItemStack[] items) {
        if (items == null) return;
        for (ItemStack item : items) restoreVanillaStackSize(item);
    }

    /**
     * A player who may not use custom sizes gets the restore pass instead; a null player uses the
     * no-player rules.
     */
    public void enforceInventory(Inventory inventory, Player player) {
        if (inventory == null) return;
        if (player != null && !canUse(player)) {
            restoreInventory(inventory, player);
            return;
        }

        List<ItemStack> overflow = new ArrayList<>();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null || item.getType().isAir()) continue;
            applyCustomStackSize(item, player);
            int max = getAllowedMaxStackSize(item, player);
            // Stores the updated stack back in its slot before any split.
            inventory.setItem(slot, item);
            if (max < 1 || item.getAmount() <= max) continue;
            splitOversizedSlot(inventory, slot, item, max, overflow);
        }
        // Overflow is handed out once, after every slot has been processed.
        giveOverflow(overflow, inventory, player);
    }

    /**
     * Only managed stacks are touched; each goes back to its material's vanilla maximum, and any
     * excess above that becomes overflow.
     */
    public void restoreInventory(Inventory inventory, Player player) {
        if (inventory == null) return;
        List<ItemStack> overflow = new ArrayList<>();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null || item.getType().isAir() || !isManaged(item)) continue;
            restoreVanillaStackSize(item);
            int max = item.getType().getMaxStackSize();
            inventory.setItem(slot, item);
            if (item.getAmount() <= max) continue;
            splitOversizedSlot(inventory, slot, item, max, overflow);
        }
        giveOverflow(overflow, inventory, player);
    }

    /**
     * Trims the slot to max and queues the rest as clones of at most max; for example 150 items
     * with max 64 leave 64 in the slot and queue stacks of 64 and 22.
     */
    private void splitOversizedSlot(Inventory inventory, int slot, ItemStack item, int max, List<ItemStack> overflow) {
        int excess = item.getAmount() - max;
        item.setAmount(max);
        inventory.setItem(slot, item);
        while (excess > 0) {
            int take = Math.min(max, excess);
            ItemStack split = item.clone();
            split.setAmount(take);
            overflow.add(split);
            excess -= take;
        }
    }

    /**
     * Skips null or offline players. Handles the player's own inventory, then the open view's top
     * inventory only when it is a different inventory so it is not processed twice, then the
     * cursor.
     */
    public void enforcePlayerInventories(Player player) {
        if (player == null || !player.isOnline()) return;
        if (!canUse(player)) {
            restorePlayerInventories(player);
            return;
        }
        PlayerInventory playerInventory = player.getInventory();
        enforceInventory(playerInventory, player);

        Inventory top = player.getOpenInventory().getTopInventory();
        if (top != null && top != playerInventory) {
            enforceInventory(top, player);
        }

        enforceCursor(player, true);
    }

    /**
     * Counterpart of enforcePlayerInventories that restores even for players who are allowed
     * custom sizes.
     */
    public void restorePlayerInventories(Player player) {
        if (player == null || !player.isOnline()) return;

        PlayerInventory playerInventory = player.getInventory();
        restoreInventory(playerInventory, player);

        Inventory top = player.getOpenInventory().getTopInventory();
        if (top != null && top != playerInventory) {
            restoreInventory(top, player);
        }

        enforceCursor(player, false);
    }

    public void refreshPlayer(Player player) {
        enforcePlayerInventories(player);
        // Sends the inventory to the client after the server-side changes to meta and amounts.
        if (player != null && player.isOnline()) player.updateInventory();
    }

    /**
     * With applyCustom the cursor gets the player's custom size; otherwise only a managed cursor
     * is restored and an unmanaged one is left as it is. Excess is re-tagged and added to the
     * player's inventory in pieces of at most max, so 100 on the cursor with max 64 keeps 64 and
     * adds one stack of 36.
     */
    private void enforceCursor(Player player, boolean applyCustom) {
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null || cursor.getType().isAir()) return;

        if (applyCustom) applyCustomStackSize(cursor, player);
        else if (isManaged(cursor)) restoreVanillaStackSize(cursor);
        else return;

        int max = applyCustom ? getAllowedMaxStackSize(cursor, player) : cursor.getType().getMaxStackSize();
        if (max < 1 || cursor.getAmount() <= max) {
            // Written back even when no split is needed, so the meta change reaches the cursor.
            player.setItemOnCursor(cursor);
            return;
        }

        int excess = cursor.getAmount() - max;
        cursor.setAmount(max);
        player.setItemOnCursor(cursor);

        PlayerInventory playerInventory = player.getInventory();
        while (excess > 0) {
            int take = Math.min(max, excess);
            ItemStack split = cursor.clone();
            split.setAmount(take);
            if (applyCustom) applyCustomStackSize(split, player);
            else restoreVanillaStackSize(split);
            dropFailed(player, playerInventory.addItem(split));
            excess -= take;
        }
    }

    /**
     * Stacks that do not fit are dropped at the player, or else at the inventory's location; when
     * neither exists, only a warning is logged.
     */
    private void giveOverflow(List<ItemStack> overflow, Inventory inventory, Player player) {
        if (overflow.isEmpty()) return;

        Inventory destination = player != null ? player.getInventory() : inventory;
        for (ItemStack extra : overflow) {
            HashMap<Integer, ItemStack> failed = destination.addItem(extra);
            if (failed.isEmpty()) continue;

            if (player != null) {
                dropFailed(player, failed);
                continue;
            }

            Location location = inventory.getLocation();
            if (location != null && location.getWorld() != null) {
                for (ItemStack leftover : failed.values()) {
                    location.getWorld().dropItemNaturally(location, leftover);
                }
            } else {
                Stackable.instance.getLogger().warning("Could not place " + failed.size()
                        + " overflow stack(s) from an inventory without a location.");
            }
        }
    }

    /**
     * Drops each stack that addItem could not place at the player's location.
     */
    private void dropFailed(Player player, Map<Integer, ItemStack> failed) {
        for (ItemStack leftover : failed.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }
}
