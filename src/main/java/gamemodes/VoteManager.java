package gamemodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.melsalia.maps.GameMap;
import net.melsalia.maps.MapManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * The map votes of one game, one vote per player.
 */
public class VoteManager {

    Map<Player, GameMap> votes = new HashMap<>();

    /**
     * A second vote replaces the first. An unknown map is told to the player and not counted.
     */
    public boolean vote(Player p, String map){
        GameMap m = MapManager.getInstance().getMap(map);
        if(m == null){
            p.sendMessage(ChatColor.RED + "Map " + map + " doesnt exist");
            return false;
        }
        votes.put(p, m);
        return true;
    }

    private int getVotes(GameMap m){
        return Collections.frequency(votes.values(), m);
    }

    /**
     * The most-voted map. On a tie, or with no votes, the first of them in config.yml wins.
     */
    public GameMap getWinner(){
        GameMap winner = null;
        for(GameMap m : MapManager.getInstance().getMaps()){
            if(winner == null || getVotes(m) > getVotes(winner)){
                winner = m;
            }
        }
        return winner;
    }

    public String getFormattedString(){
        StringBuilder s = new StringBuilder(ChatColor.GREEN + "Map votes:");
        for(GameMap m : MapManager.getInstance().getMaps()){
            s.append("\n").append(m.getName()).append(": ").append(getVotes(m));
        }
        return s.toString();
    }
}
