package gameManagers;

import gamemodes.GameManager;

import net.melsalia.mainClass;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Keeps the tab list current: every player in a game is listed in the team's colour, CN red and
 * USA blue, the others plain.
 */
public class TabManager {

    public TabManager(){
        // Every 20 ticks, about once a second.
        Bukkit.getScheduler().runTaskTimer(mainClass.instance, this::update, 0, 20);
    }

    private void update(){
        for(Player p : Bukkit.getOnlinePlayers()){
            p.setPlayerListName(p.getName());
        }
        for(GameManager m : mainClass.instance.gameList){
            for(Player p : m.cn){
                p.setPlayerListName(ChatColor.RED + p.getName());
            }
            for(Player p : m.usa){
                p.setPlayerListName(ChatColor.BLUE + p.getName());
            }
        }
    }
}
