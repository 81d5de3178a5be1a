// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Location;

public class Inventory {
    private final ItemStack[] items;
    private final Location location;

    public Inventory(int size, Location location) {
        items = new ItemStack[size];
        this.location = location;
    }

    public ItemStack[] getContents() { return items.clone(); }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public Location getLocation() { return location; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> failed = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = rest.clone();
                    items[slot].setAmount(0);
                }
                if (!items[slot].isSimilar(rest)) continue;
                // Caps by the item's own maximum only; Bukkit also applies the inventory's maximum
                // stack size.
                int take = Math.max(0, Math.min(rest.getAmount(), rest.getMaxStackSize() - items[slot].getAmount()));
                items[slot].setAmount(items[slot].getAmount() + take);
                rest.setAmount(rest.getAmount() - take);
            }
            if (rest.getAmount() > 0) failed.put(i, rest);
        }
        return failed;
    }
}
