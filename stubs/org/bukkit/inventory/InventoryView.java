// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public record InventoryView(Inventory top) {
    public Inventory getTopInventory() { return top; }
}
