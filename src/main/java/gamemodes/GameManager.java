package gamemodes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melsalia.mainClass;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

/**
 * What all game modes share: the teams CN and USA, the lobby world, the world of the map being
 * played and the map votes.
 */
public abstract class GameManager {

    public List<Player> cn = new ArrayList<>();
    public List<Player> usa = new ArrayList<>();
    VoteManager voteManager = new VoteManager();
    World lobby;
    // Null while the game waits in the lobby.
    World world;
    private final int id;

    protected GameManager(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public String getName(){
        return "TDM" + id;
    }

    public void createLobbyWorld(String name){
        lobby = Bukkit.getServer().createWorld(new WorldCreator(name));
    }

    /**
     * The sizes in the order {usa, cn}.
     */
    public int[] getTeamSizes(){
        return new int[]{usa.size(), cn.size()};
    }

    public int maxTeamSize(){
        return 4;
    }

    public void addCNPlayer(Player p){
        addPlayer(cn, p, "CN");
    }

    public void addUSAPlayer(Player p){
        addPlayer(usa, p, "USA");
    }

    /**
     * Sends the player to the lobby. The player that fills the game starts the match.
     */
    private void addPlayer(List<Player> team, Player p, String teamName){
        team.add(p);
        p.sendMessage(ChatColor.GREEN + "You joined " + getName() + " in team " + teamName);
        p.teleport(getSpawn());
        if(getGameInfo().isFull() && !getGameInfo().isRunning()){
            start();
        }
    }

    public boolean containsPlayer(Player p){
        return cn.contains(p) || usa.contains(p);
    }

    List<Player> getPlayers(){
        List<Player> list = new ArrayList<>(cn);
        list.addAll(usa);
        return list;
    }

    public GameInfo getGameInfo(){
        return new GameInfo(getName(), cn.size() + usa.size(), maxTeamSize() * 2, world != null);
    }

    public VoteManager getVoteManager(){
        return voteManager;
    }

    public abstract void addSpawn(Location loc);

    /**
     * Where a player of this game goes: a spawn of the lobby or of the map being played.
     */
    public abstract Location getSpawn();

    abstract void start();

    /**
     * Sends every player to the spawn of world "world", then unloads both worlds and deletes
     * their folders.
     */
    public void close(){
        for(Player p : getPlayers()){
            p.teleport(Bukkit.getServer().getWorld("world").getSpawnLocation());
        }
        for(World w : new World[]{lobby, world}){
            if(w != null){
                mainClass.instance.unloadWorld(w);
                mainClass.instance.deleteWorld(new File(System.getProperty("user.dir") + "/" + w.getName()));
            }
        }
    }
}
