// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    /**
     * The state holds only the type's data, with no location, unlike Bukkit's.
     */
    public BlockState getState() {
        return new BlockState(getType());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
