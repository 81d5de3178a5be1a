// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permissible;

public class Player implements Permissible {
    public final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location;
    private Inventory open = inventory;
    private ItemStack cursor;

    public Player(World world) { location = new Location(world); }

    public boolean hasPermission(String name) { return permissions.contains(name); }
    /**
     * Fixed true in this stub.
     */
    public boolean isOnline() { return true; }
    public PlayerInventory getInventory() { return inventory; }
    public void openInventory(Inventory inventory) { open = inventory; }
    public InventoryView getOpenInventory() { return new InventoryView(open); }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }
    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {}
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
}
