/*
 * Plugin entry point that keeps a list of game managers and routes chat commands to them. onEnable
 * deletes leftover entries whose names contain TDM, publishes the static instance, starts the
 * asynchronous asset download, registers listeners and tab completion, and loads config defaults.
 * The start command creates a TdmManager with the lowest free match id and adds it to gameList.
 * The join, vote, list, leave and setSpawn commands then search that list by game name or by
 * player membership. onDisable closes each manager in gameList before saving the config.
 */
package net.melsalia;

import gameManagers.TabManager;
import gameManagers.UsualEvents;

import gamemodes.GameManager;
import gamemodes.TdmManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kits.KitEvents;

import net.melsalia.maps.MapManager;

import objects.CustomProjectile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import setup.Downloader;

public class mainClass extends JavaPlugin{

    /**
     * Every game created by start. Lookups scan it in order, so the first manager that contains a
     * player is the one used.
     */
    public List<GameManager> gameList = new ArrayList<>();
    /**
     * Set in onEnable before the download task is scheduled, because Downloader passes it to the
     * scheduler as the owning plugin.
     */
    public static mainClass instance;

    /**
     * Dispatches on the command name. Returning false makes Bukkit show the command's usage text,
     * while true marks the command as handled.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(cmd.getName().equalsIgnoreCase("giveTorch") && sender instanceof Player){
                new CustomProjectile().test((Player) sender);
                Player p = (Player) sender;
                // Puts a torch named as a weapon with its ammo count into hotbar slot 0, replacing
                // whatever item was there.
                ItemStack torch = new ItemStack(Material.TORCH);
                ItemMeta torchMeta = torch.getItemMeta();
                torchMeta.setDisplayName(ChatColor.GREEN + "AEK-971 | 30/30");
                torch.setItemMeta(torchMeta);
                p.getInventory().setItem(0, torch);
                // Only the constructor runs here, which resolves the download host; no download
                // starts because download() is not called.
                new Downloader();
                return true;
        }
        if(cmd.getName().equalsIgnoreCase("start")){
            if(args.length == 0){
                if(sender instanceof Player){
                    sender.sendMessage("You have to take at least one gamemode! (TDM | El[imination])");
                }
                return false;
            }
            // Game modes other than TDM, or more than two arguments, send no message but still
            // return true.
            if(args.length == 1 || args.length == 2){
                if(args[0].equalsIgnoreCase("TDM")){
                    sender.sendMessage("TDM wird gestartet");
                    int maxKills = 15;
                    // The optional second argument sets the kill limit, and a non-numeric value
                    // falls back to 15. For example, /start TDM 20 gives 20 and /start TDM abc
                    // gives 15.
                    if(args.length == 2){
                        try{
                            maxKills = Integer.valueOf(args[1]);
                        }catch(NumberFormatException e){
                            maxKills = 15;
                        }
                    }
                    //Usual TDM-Game
                    int id = getMatchId();
                    // getMatchId picks the smallest positive id not held by any manager, so gaps
                    // are reused. The lobby world name embeds it, e.g. TDM2-Lobby.
                    GameManager manager = new TdmManager(maxKills, id);
                    manager.createLobbyWorld("TDM" + id + "-Lobby");
                    gameList.add(manager);
                    sender.sendMessage("TDM" + id + " was started successfully!");
                }
            }
            return true;
        }
        if(cmd.getName().equalsIgnoreCase("join") && sender instanceof Player){
            if(args.length == 0){
                sender.sendMessage("You have to enter a game");
                return true;
            }else if(args.length == 1){
                // With only a game name, the team is chosen from the current sizes and no running
                // or already-joined checks are made.
                for(GameManager m : gameList){
                    if(args[0].equalsIgnoreCase(m.getName())) {
                        int[] arr = m.getTeamSizes();
                        // The game counts as full only when both entries equal maxTeamSize.
                        if(arr[0] == m.maxTeamSize() && arr[1] == m.maxTeamSize()){
                            sender.sendMessage(ChatColor.RED + "This game is already full");
                            return true;
                        }
                        // If arr[0] is larger the player goes through addCNPlayer, and if arr[1]
                        // is larger through addUSAPlayer; e.g. sizes {3, 2} call addCNPlayer.
                        if (arr[0] > arr[1]) {
                            m.addCNPlayer((Player) sender);
                        }else if (arr[1] > arr[0]) {
                            m.addUSAPlayer((Player) sender);
                        } else if (arr[0] == arr[1]) {
                            // nextInt(2) returns only 0 or 1, so on a tie one of the two branches
                            // always runs.
                            int i = new Random().nextInt(2);
                            if (i == 0) {
                                m.addCNPlayer((Player) sender);
                            } else if (i == 1) {
                                m.addUSAPlayer((Player) sender);
                            }
                        }
                    }
                }
                // Returns true even when no game matched the name, without telling the sender.
                return true;
            }else if(args.length == 2){
                for(GameManager m : gameList){
                    if(args[0].equalsIgnoreCase(m.getName())){
                        // With a game name and a team, the checks run in order: already in any
                        // game, full, running, and then the team name, which is CN or USA in any
                        // case.
                        if(getManagerByPlayer((Player) sender) != null){
                            sender.sendMessage(ChatColor.RED + "You already in a game!");
                            return true;
                        }
                        if(m.getGameInfo().isFull()){
                            sender.sendMessage(ChatColor.RED + "Game is full, try it again later");
                            return true;
                        }
                        if(m.getGameInfo().isRunning()){
                            sender.sendMessage(ChatColor.RED + "Game is already running");
                            return true;
                        }
                        if(args[1].equalsIgnoreCase("cn")){
                            m.addCNPlayer((Player) sender);
                        }else if(args[1].equalsIgnoreCase("usa")){
                            m.addUSAPlayer((Player) sender);
                        }else{
                            sender.sendMessage(ChatColor.RED + "This Team doesnt exist, enter CN or USA!");
                        }
                        return true;
                    }
                }
                sender.sendMessage(ChatColor.RED + "Game " + args[0] + " not found, check the name");
                return true;
            }
            // More than two arguments returns false so that the usage text is shown.
            return false;
        }
        if(cmd.getName().equalsIgnoreCase("vote")){
            if(sender instanceof Player){
                Player p = (Player) sender;

                GameManager m = getManagerByPlayer(p);
                if(m == null){
                    p.sendMessage(ChatColor.RED + "You have to be in a game");
                    return true;
                }
                if(args.length == 0){
                    p.sendMessage(m.getVoteManager().getFormattedString());
                }else if(args.length == 1){
                    // vote reports whether the vote was accepted, and nothing is sent here when it
                    // was not.
                    if(m.getVoteManager().vote(p, args[0])){
                        p.sendMessage(ChatColor.GREEN + "Your vote for " + args[0] + " was accepted");
                    }
                }
            }
            return true;
        }
        if(cmd.getName().equalsIgnoreCase("gameList") || cmd.getName().equalsIgnoreCase("list")){
            if(sender instanceof Player){
                // An empty line is sent first to set the reply apart from earlier chat.
                sender.sendMessage("");
                if(args.length == 1 && args[0].equalsIgnoreCase("this")){
                    // getManagerByPlayer returns a TdmManager, which supplies getDetailedGameInfo.
                    TdmManager manager = getManagerByPlayer((Player) sender);
                    if(manager == null){
                        sender.sendMessage(ChatColor.RED + "You have to be in a game");
                    }else{
                        sender.sendMessage(manager.getDetailedGameInfo());
                    }
                }else{
                    if(gameList.size() != 0){
                        sender.sendMessage(ChatColor.GREEN + "A list of all opened games:");
                        for(GameManager m : gameList){
                            sender.sendMessage("> " + m.getGameInfo().toString());
                        }
                    }else{
                        sender.sendMessage(ChatColor.GREEN + "There are no games open");
                    }
                }
                return true;
            }else{
                // Console senders get this message and then fall through the remaining checks to
                // the final return false.
                sender.sendMessage("You must be a Player!!!");
            }
        }
        if((cmd.getName().equalsIgnoreCase("leave") || cmd.getName().equalsIgnoreCase("quit")) && sender instanceof Player){
            Player p = (Player) sender;
            TdmManager manager = getManagerByPlayer(p);
            if(manager != null){
                // quit runs only when the player is in a game, while the teleport below runs
                // either way.
                manager.quit(p);
            }
            // Sends the player to the spawn of the world named world. There is no return here, so
            // control reaches the final return false.
            p.teleport(getServer().getWorld("world").getSpawnLocation());
        }
        if(cmd.getName().equalsIgnoreCase("setSpawn") || cmd.getName().equalsIgnoreCase("ss")){
            if(args.length == 0 && sender instanceof Player) {
                Location loc = ((Player) sender).getLocation();
                // The location is added to every manager containing the sender, and the success
                // message is sent even when none does.
                for(GameManager m : gameList){
                    if(m.containsPlayer((Player) sender)){
                        m.addSpawn(loc);
                    }
                }
                sender.sendMessage(ChatColor.GREEN + "Spawn saved successfully");
                return true;
            }
            else if(args.length == 1 && args[0].equalsIgnoreCase("clear")) {
                // clear removes the spawns file under the working directory. Nothing is reported,
                // and control falls through to return false.
                File f = new File(System.getProperty("user.dir") + "/plugins/Battlefield/spawns.csv");
                if(f.exists()){
                    f.delete();
                }
            }
        }
        if(cmd.getName().equalsIgnoreCase("world") && sender instanceof Player) {
        	sender.sendMessage("Du bist in Welt: " + ((Player)sender).getWorld().getName());
        	return true;
        }
        return false;
    }

    public void onEnable() {
    	// Every entry in the working directory whose name contains TDM is removed recursively, so
    	// match worlds such as TDM1-Lobby do not last across restarts.
    	File f = new File(System.getProperty("user.dir"));
    	for (String s : f.list()) {
    		if (s.contains("TDM")) {
    			deleteWorld(new File(System.getProperty("user.dir") + "/" + s));
    		}
    	}

        // This must be set before download(), whose async task hands instance to the scheduler.
        instance = this;
        new Downloader().download();
        System.out.println("Enabled Battlefield Minecraft Plugin");
        getServer().getPluginManager().registerEvents(new EngineManager(), this);
        getServer().getPluginManager().registerEvents(new KitEvents(), this);

        UsualEvents completer = new UsualEvents();
        getCommand("vote").setTabCompleter(completer);
        getCommand("join").setTabCompleter(completer);

        // The returned instance is discarded; the call is made only for its initialization.
        MapManager.getInstance();
        new TabManager();
        loadConfig();
    }

    public void onDisable() {
        // Each manager is closed before the config is written.
        for(GameManager m : gameList){
            m.close();
        }
        saveConfig();
    }

    private int getMatchId(){
        // A linear search upward from 1. With ids {1, 2, 4} in use, isUsed(3) is false, so 3 is
        // returned.
        int i = 1;
        while(isUsed(i)){
            i ++;
        }
        return i;
    }

    private boolean isUsed(int id){
        for(GameManager m : gameList){
            if(m.getId() == id){
                return true;
            }
        }
        return false;
    }

    public void loadConfig(){
        getConfig().options().copyDefaults(true);
    }

    /**
     * Returns the first manager that contains p, cast to TdmManager, or null when the player is in
     * no game.
     */
    public TdmManager getManagerByPlayer(Player p){
        for(GameManager m : gameList){
            if(m.containsPlayer(p)){
                return (TdmManager) m;
            }
        }
        return null;
    }

    /**
     * Copies a directory tree recursively and skips any entry named uid.dat or session.dat at any
     * depth. Missing target directories are created and files are copied in 1 KB chunks. An
     * IOException is caught in the call for that entry, so sibling entries are still copied.
     */
    public void copyWorld(File source, File target){
        try {
            ArrayList<String> ignore = new ArrayList<String>(Arrays.asList("uid.dat", "session.dat"));
            if (!ignore.contains(source.getName())) {
                if (source.isDirectory()) {
                    if (!target.exists())
                        target.mkdirs();
                    for (String file : source.list()) {
                        File srcFile = new File(source, file);
                        File destFile = new File(target, file);
                        copyWorld(srcFile, destFile);
                    }
                } else {
                    try (InputStream in = new FileInputStream(source);
                         OutputStream out = new FileOutputStream(target)) {

                        byte[] buffer = new byte[1024];

                        int length;
                        //copy the file content in bytes
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Deletes files and subdirectories depth-first and then the path itself. It returns the result
     * of that last delete, which is false when path did not exist.
     */
    public boolean deleteWorld(File path) {
        if(path.exists()) {
          File[] files = path.listFiles();
          for(int i=0; i<files.length; i++) {
             if(files[i].isDirectory()) {
               deleteWorld(files[i]);
             }
             else {
               files[i].delete();
             }
          }
        }
        return path.delete();
    }

    /**
     * Disables this plugin only when b is true; false does nothing.
     */
    public void setDisabled(boolean b){
        if(b){
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    public void unloadWorld(World world){
		if (world != null) {
			// Passing true saves the world's chunks before it is unloaded, and a null world is
			// ignored.
			Bukkit.getServer().unloadWorld(world, true);
		}
    }
}
