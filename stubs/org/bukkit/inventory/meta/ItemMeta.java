// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private Integer maxStackSize;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public boolean hasMaxStackSize() { return maxStackSize != null; }
    /**
     * Unset, this throws NullPointerException here; Bukkit throws IllegalStateException.
     */
    public int getMaxStackSize() { return maxStackSize; }
    public void setMaxStackSize(Integer maxStackSize) { this.maxStackSize = maxStackSize; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.maxStackSize = maxStackSize;
        copy.data.putAll(data);
        return copy;
    }
}
