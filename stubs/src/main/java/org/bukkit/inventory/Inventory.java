// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] items;
    private final String name;

    public Inventory(int size, String name) {
        items = new ItemStack[size];
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return items.length;
    }

    /** An empty slot, or a stack used up to amount 0, gives null. */
    public ItemStack getItem(int slot) {
        return items[slot] == null || items[slot].getAmount() <= 0 ? null : items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        Bukkit.catchAsync("inventory change");
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** Takes away every stack equal to the given one. */
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                items[i] = null;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) != null) {
                s.append(s.length() == 0 ? "" : ", ").append(i).append(": ").append(items[i]);
            }
        }
        return "[" + s + "]";
    }
}
