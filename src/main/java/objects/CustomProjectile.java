package objects;

import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;

/**
 * A projectile shot by a player.
 */
public class CustomProjectile {

    /**
     * Trial shot: a snowball from the player.
     */
    public void test(Player p){
        p.launchProjectile(Snowball.class);
    }
}
