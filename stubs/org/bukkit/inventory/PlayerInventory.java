// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    /**
     * Has 36 slots only; Bukkit's player inventory also holds armor and off-hand.
     */
    public PlayerInventory() { super(36, null); }
}
