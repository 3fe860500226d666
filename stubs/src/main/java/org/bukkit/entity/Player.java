// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player whose messages are printed as "[name] message". */
public class Player extends Entity implements CommandSender, InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private String playerListName;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        playerListName = name;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Moves at once and fires no PlayerTeleportEvent, unlike Bukkit's teleport, which fires that
     * event and returns whether the move happened.
     */
    public void teleport(Location to) {
        location = to.clone();
        System.out.println(name + " is now at " + location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        Bukkit.catchAsync("inventory open");
        openInventory = inventory;
        sendMessage("Opened \"" + inventory.getName() + "\": " + inventory);
    }

    public void closeInventory() {
        openInventory = null;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        playerListName = name;
    }

    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        // Any type but SmallFireball yields a Snowball, whereas Bukkit launches the requested
        // kind.
        return (T) (type == SmallFireball.class ? new SmallFireball(this) : new Snowball(this));
    }
}
