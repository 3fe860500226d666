// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class SmallFireball extends Projectile {
    /**
     * Both values are only stored: the hit here starts no fire or explosion.
     */
    private boolean incendiary = true;
    private float yield = 1;

    SmallFireball(Player shooter) {
        super(shooter);
    }

    @Override
    public EntityType getType() {
        return EntityType.SMALL_FIREBALL;
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }
}
