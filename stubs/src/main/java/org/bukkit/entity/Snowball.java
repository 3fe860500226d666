// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Snowball extends Projectile {
    Snowball(Player shooter) {
        super(shooter);
    }

    @Override
    public EntityType getType() {
        return EntityType.SNOWBALL;
    }
}
