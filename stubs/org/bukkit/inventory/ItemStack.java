// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta.clone(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta.clone(); }
    public int getMaxStackSize() { return meta.hasMaxStackSize() ? meta.getMaxStackSize() : type.getMaxStackSize(); }

    /**
     * Compares only type, maximum size and stored data; Bukkit compares the whole meta.
     */
    public boolean isSimilar(ItemStack other) {
        return other.type == type && other.getMaxStackSize() == getMaxStackSize()
                && other.meta.getPersistentDataContainer().equals(meta.getPersistentDataContainer());
    }

    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
        return copy;
    }
}
