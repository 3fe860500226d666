package gamemodes;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import kits.KitManager;

import net.melsalia.mainClass;
import net.melsalia.maps.GameMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

/**
 * Team deathmatch: each death scores a kill for the other team, and the first team at maxKills
 * wins.
 */
public class TdmManager extends GameManager {

    private final int maxKills;
    private final TdmSpawnManager spawnManager = new TdmSpawnManager();
    // The map being played, null while the game waits.
    private GameMap map;
    private int cnKills;
    private int usaKills;

    public TdmManager(int maxKills, int id){
        super(id);
        this.maxKills = maxKills;
    }

    @Override
    public void addSpawn(Location loc){
        spawnManager.addLocation(map == null ? "lobby" : map.getName(), loc);
        spawnManager.save();
    }

    /**
     * A random spawn from spawns.csv, or the world's own spawn when the map has none listed.
     */
    @Override
    public Location getSpawn(){
        String name = map == null ? "lobby" : map.getName();
        World w = map == null ? lobby : world;
        List<Location> list = spawnManager.spawns.get(name);
        if(list == null || list.isEmpty()){
            return w.getSpawnLocation();
        }
        // The spawns of spawns.csv carry no world.
        Location loc = spawnManager.getSpawn(name).clone();
        loc.setWorld(w);
        return loc;
    }

    /**
     * Copies the most-voted map to the folder of this game and loads it. Every player is sent
     * there with the weapon in slot 0, and the kit selector opens.
     */
    @Override
    void start(){
        map = voteManager.getWinner();
        mainClass.instance.copyWorld(map.getDirectory(), new File(System.getProperty("user.dir") + "/" + getName()));
        world = Bukkit.getServer().createWorld(new WorldCreator(getName()));
        for(Player p : getPlayers()){
            p.sendMessage(ChatColor.GREEN + getName() + " starts on " + map.getName());
            p.teleport(getSpawn());
            p.getInventory().setItem(0, KitManager.getInstance().getWeapon());
            KitManager.getInstance().showKits(p);
        }
    }

    /**
     * Scores the death of a player of a running match for the other team. The first team at
     * maxKills wins, and the game is closed and leaves the list.
     */
    public void kill(Player dead){
        if(map == null){
            return;
        }
        String winner = usa.contains(dead) ? "CN" : "USA";
        int kills = usa.contains(dead) ? ++cnKills : ++usaKills;
        if(kills >= maxKills){
            for(Player p : getPlayers()){
                p.sendMessage(ChatColor.GOLD + "Team " + winner + " won " + getName() + "!");
            }
            close();
            mainClass.instance.gameList.remove(this);
        }
    }

    public void quit(Player p){
        cn.remove(p);
        usa.remove(p);
    }

    public String getDetailedGameInfo(){
        return getGameInfo() + "\nKills to win: " + maxKills
                + "\nCN: " + cnKills + " kills, " + names(cn)
                + "\nUSA: " + usaKills + " kills, " + names(usa)
                + "\n" + (map == null ? voteManager.getFormattedString() : "Map: " + map.getName());
    }

    private static String names(List<Player> team){
        return team.stream().map(Player::getName).collect(Collectors.joining(", "));
    }
}
