// Stand-in for a Minecraft 1.8 server: a console that runs "<player> <command line>" as that player.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit, where Server is an interface that the server software implements, this stub is a
 * concrete class with its own console loop.
 */
public class Server {
    static final String HELP = "Type <player> <command line> (player console: the console), or stop."
            + " Besides the plug-in's commands: chat <text>, die, move|place|hit <x> <y> <z>, left, right, hold|click <slot>, inv, players, tab <command line>";
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = message -> System.out.println("[console] " + message);
    private volatile boolean running = true;

    public Server() {
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.pluginManager.enablePlugin(server.pluginManager.loadPlugin());
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; server.running && (line = in.readLine()) != null && !line.trim().equals("stop");) {
            if (!line.isBlank()) {
                server.perform(line.trim());
            }
        }
        server.shutdown();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), World::new);
    }

    /**
     * The save flag is ignored here, while Bukkit saves the world first when it is true.
     */
    public boolean unloadWorld(World world, boolean save) {
        System.out.println("Unloaded world " + world.getName());
        return worlds.remove(world.getName()) != null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** The player of that name, who joins in world "world" on first use. */
    public Player getPlayer(String name) {
        // Bukkit's getPlayer gives null for a name with no one online; this stub instead creates
        // and keeps a new player for any name.
        return players.computeIfAbsent(name, n -> new Player(n, getWorld("world").getSpawnLocation()));
    }

    public void shutdown() {
        if (running) {
            running = false;
            pluginManager.disablePlugins();
            scheduler.shutdown();
        }
    }

    /** Runs "<player> <command line>" on the main thread, as the console does, then the tasks it left there. */
    public void perform(String line) {
        scheduler.callOnMain(() -> act(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : ""));
        scheduler.callOnMain(() -> { });
    }

    private void act(String name, String commandLine) {
        String[] w = commandLine.split(" ", -1);
        String word = w[0].startsWith("/") ? w[0].substring(1) : w[0];
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        PluginCommand command = pluginManager.getCommand(word);
        if (command != null) {
            command.execute(name.equals("console") ? console : getPlayer(name), word, args.length == 1 && args[0].isEmpty() ? new String[0] : args);
            return;
        }
        Player p = getPlayer(name);
        switch (word) {
            case "tab":
                PluginCommand c = pluginManager.getCommand(w[1]);
                String[] typed = w.length == 2 ? new String[] {""} : Arrays.copyOfRange(w, 2, w.length);
                p.sendMessage("Completions: " + (c == null ? "[]" : c.tabComplete(p, w[1], typed)));
                break;
            case "chat":
                System.out.println("<" + name + "> " + commandLine.substring(5));
                // Chat comes from the player's connection, off the main thread.
                CompletableFuture.runAsync(() -> pluginManager.callEvent(new AsyncPlayerChatEvent(p))).join();
                break;
            case "die":
                System.out.println(name + " died");
                pluginManager.callEvent(new PlayerDeathEvent(p));
                PlayerRespawnEvent respawn = new PlayerRespawnEvent(p, getWorld("world").getSpawnLocation());
                pluginManager.callEvent(respawn);
                // Respawn follows death at once here; on a real server it waits until the client
                // asks to respawn.
                p.teleport(respawn.getRespawnLocation());
                break;
            case "move":
                p.teleport(at(p, args));
                pluginManager.callEvent(new PlayerMoveEvent(p));
                break;
            case "place":
                Block placed = p.getWorld().getBlockAt(at(p, args));
                placed.setType(p.getItemInHand().getType());
                pluginManager.callEvent(new BlockPlaceEvent(placed, p));
                break;
            case "hit":
                interact(p, Action.LEFT_CLICK_BLOCK, p.getWorld().getBlockAt(at(p, args)));
                break;
            case "left":
                interact(p, Action.LEFT_CLICK_AIR, null);
                break;
            case "right":
                interact(p, Action.RIGHT_CLICK_AIR, null);
                break;
            case "hold":
                p.getInventory().setHeldItemSlot(Integer.parseInt(args[0]));
                break;
            case "click":
                Inventory inv = p.getOpenInventory() != null ? p.getOpenInventory() : p.getInventory();
                InventoryClickEvent click = new InventoryClickEvent(p, inv, Integer.parseInt(args[0]));
                pluginManager.callEvent(click);
                if (click.isCancelled()) {
                    System.out.println("click of " + name + " cancelled");
                }
                break;
            case "players":
                players.values().forEach(q -> p.sendMessage("Tab list: " + q.getPlayerListName()));
                break;
            case "inv":
                p.sendMessage("Inventory: " + p.getInventory() + ", in hand: slot " + p.getInventory().getHeldItemSlot());
                break;
            default:
                p.sendMessage("Unknown command. " + HELP);
        }
    }

    private static Location at(Player p, String[] xyz) {
        return new Location(p.getWorld(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
    }

    private void interact(Player p, Action action, Block block) {
        ItemStack item = p.getItemInHand().getType() == Material.AIR ? null : p.getItemInHand();
        PlayerInteractEvent e = new PlayerInteractEvent(p, action, item, block);
        pluginManager.callEvent(e);
        if (e.isCancelled()) {
            System.out.println(action + " of " + p.getName() + " cancelled");
        }
    }
}
