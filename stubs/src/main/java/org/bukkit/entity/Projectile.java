// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.util.Vector;

/** Flies straight for ten ticks from its shooter's eyes, then hits where it is. */
public abstract class Projectile extends Entity {
    private final Player shooter;

    protected Projectile(Player shooter) {
        super(shooter.getLocation().add(new Vector(0, 1.62, 0)));
        this.shooter = shooter;
        setVelocity(shooter.getLocation().getDirection().multiply(1.5));
        System.out.println(shooter.getName() + " launched " + getType() + " from " + location);
        Bukkit.getScheduler().runTaskLater(null, () -> {
            location.add(getVelocity().multiply(10));
            Bukkit.getServer().getPluginManager().callEvent(new ProjectileHitEvent(this));
        }, 10);
    }

    public Player getShooter() {
        return shooter;
    }
}
