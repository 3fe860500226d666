// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/** A world is a folder in the working folder, with its blocks kept in memory. */
public class World {
    private final String name;
    private final Map<String, Material> blocks = new ConcurrentHashMap<>();

    World(String name) {
        this.name = name;
        new File(name).mkdirs();
        System.out.println("Loaded world " + name);
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        Bukkit.catchAsync("block change");
        blocks.put(x + " " + y + " " + z, type);
        System.out.println(name + ": block at " + x + " " + y + " " + z + " is " + type);
    }

    /**
     * Only prints: setFire and breakBlocks are ignored and no block changes, while Bukkit's World
     * creates a real explosion that can ignite and break blocks.
     */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        Bukkit.catchAsync("explosion");
        System.out.println(name + ": explosion of power " + power + " at " + x + " " + y + " " + z);
        return true;
    }

    public void playEffect(Location loc, Effect effect, int data, int radius) {
        Bukkit.catchAsync("effect");
        System.out.println(name + ": effect " + effect + " at " + loc);
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        Bukkit.catchAsync("sound");
        System.out.println(name + ": sound " + sound + " at " + loc);
    }
}
