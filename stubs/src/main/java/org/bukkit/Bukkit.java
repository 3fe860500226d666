// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    /**
     * In this stub a second call simply replaces the server, while Bukkit's setServer throws once
     * a server is already set.
     */
    static void setServer(Server s) {
        server = s;
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** Refuses a world or inventory change off the main thread, as the server does. */
    public static void catchAsync(String change) {
        if (!server.getScheduler().isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous " + change + "!");
        }
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // In this stub the owner is dropped and the size goes unchecked, unlike Bukkit, where the
        // inventory keeps the owner as its holder and a chest size that is not a multiple of 9
        // throws.
        return new Inventory(size, title);
    }
}
