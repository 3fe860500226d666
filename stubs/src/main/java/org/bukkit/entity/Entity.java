// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);

    protected Entity(Location location) {
        this.location = location.clone();
    }

    public abstract EntityType getType();

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /**
     * Only prints; the entity is not taken out of any world, unlike Bukkit.
     */
    public void remove() {
        System.out.println(getType() + " removed at " + location);
    }
}
