package net.melsalia;

import gamemodes.TdmManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Match events: a death scores a kill, and a respawn goes to the game's spawns.
 */
public class EngineManager implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent e){
        TdmManager m = mainClass.instance.getManagerByPlayer(e.getEntity());
        if(m != null){
            m.kill(e.getEntity());
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e){
        TdmManager m = mainClass.instance.getManagerByPlayer(e.getPlayer());
        if(m != null){
            e.setRespawnLocation(m.getSpawn());
        }
    }
}
