// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click at a raw slot: the open inventory's slots, then the player's 9 to 35 and 0 to 8. */
public class InventoryClickEvent extends Event {
    /**
     * Bukkit's event also has the click type, action and cursor item; this one has only the
     * clicker, inventory and raw slot.
     */
    private final Player who;
    private final Inventory inventory;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(Player who, Inventory inventory, int rawSlot) {
        this.who = who;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return rawSlot < inventory.getSize() ? rawSlot : (rawSlot - inventory.getSize() + 9) % 36;
    }

    public ItemStack getCurrentItem() {
        return (rawSlot < inventory.getSize() ? inventory : who.getInventory()).getItem(getSlot());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
