/*
 * Keeps spawn locations per world name in memory and reads and writes them from
 * plugins/Battlefield/spawns.csv under the working directory. The constructor loads the file
 * straight away. addLocation changes only the map, and save writes the whole map back over the
 * file. In the file, a header line "-name" starts a world's list and each following
 * "x;y;z;yaw;pitch" line adds one spawn. Every parsed Location has a null world, so callers must
 * set the world before teleporting. getSpawn picks a random entry, and getFirstSpawn takes the
 * first entry or falls back to the loaded world's own spawn.
 */
package gamemodes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.naming.ConfigurationException;

import net.melsalia.mainClass;
import net.melsalia.maps.MapManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class TdmSpawnManager {
    /**
     * Each list keeps file or insertion order, and getFirstSpawn relies on index 0 being the first
     * stored spawn.
     */
    Map<String, List<Location>> spawns = new HashMap<String, List<Location>>();

    public TdmSpawnManager() {
        load();
    }

    @Deprecated
    protected void loadOld() {
        try (BufferedReader br = new BufferedReader(new FileReader(System.getProperty("user.dir") + "/plugins/Battlefield/spawns.csv"))) {
            String s = br.readLine();
            while (br.ready()) {
                if (!s.startsWith("-")) {
                    // A line before the first header is skipped.
                    s = br.readLine();
                } else {
                    String world = s.replace(" ", "");
                    world = world.replace("-", "");
                    spawns.put(world, new ArrayList<>());
                    s = br.readLine();
                    // Two headers in a row mean the map has no listed spawns: its world folder is
                    // copied to "temp", loaded, its spawn read, then unloaded and deleted.
                    if (s.startsWith("-")) {
                        File orig = MapManager.getInstance().getMap(world).getDirectory();
                        File temp = new File(System.getProperty("user.dir") + "/temp");
                        mainClass.instance.copyWorld(orig, temp);
                        World w = Bukkit.getServer().createWorld(new WorldCreator("temp"));
                        spawns.get(world).add(Bukkit.getServer().getWorld("temp").getSpawnLocation());
                        mainClass.instance.unloadWorld(w);
                        mainClass.instance.deleteWorld(temp);
                    }
                    while (!s.startsWith("-") && br.ready()) {
                        String[] koords = s.split(";");
                        Location loc = null;
                        if (koords.length == 3) {
                            loc = new Location(null, Integer.parseInt(koords[0]), Integer.parseInt(koords[1]), Integer.parseInt(koords[2]));
                        } else if (koords.length == 5 && !koords[3].equals("") && !koords[4].equals("") && !koords[3].equals("0") && !koords[4].equals("0")) {
                            loc = new Location(null, Integer.parseInt(koords[0]), Integer.parseInt(koords[1]), Integer.parseInt(koords[2]), Float.parseFloat(koords[3]), Float.parseFloat(koords[4]));
                        }
                        if (loc != null) {
                            spawns.get(world).add(loc);
                        }
                        s = br.readLine();
                        // ready() turns false once the last line is in s, and the inner loop would
                        // exit without parsing it, so that final line is parsed here.
                        if (!br.ready()) {
                            koords = s.split(";");
                            Location loc1 = null;
                            if (koords.length == 3) {
                                loc1 = new Location(null, Integer.parseInt(koords[0]), Integer.parseInt(koords[1]), Integer.parseInt(koords[2]));
                            } else if (koords.length == 5 && !koords[3].equals("") && !koords[4].equals("") && !koords[3].equals("0") && !koords[4].equals("0")) {
                                loc1 = new Location(null, Integer.parseInt(koords[0]), Integer.parseInt(koords[1]), Integer.parseInt(koords[2]), Float.parseFloat(koords[3]), Float.parseFloat(koords[4]));
                            }
                            if (loc1 != null) {
                                spawns.get(world).add(loc1);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Unless the plugin runs with use_as_api, a missing or unreadable file prints the
            // configured message (with %File% set to spawns.csv) and marks the plugin disabled.
            if (!mainClass.instance.getConfig().getBoolean("Config.use_as_api")) {
                new ConfigurationException(mainClass.instance.getConfig().getString("Config_file_needs_configuration").replaceAll("%File%", "spawns.csv")).printStackTrace();
                mainClass.instance.setDisabled(true);
            }
        }
    }

    public void load() {
        try (BufferedReader br = new BufferedReader(new FileReader(System.getProperty("user.dir") + "/plugins/Battlefield/spawns.csv"))) {
            // Clearing first makes a reload replace the map instead of merging into it.
            spawns.clear();
            String s = br.readLine();
            // One-based line counter, used only in the error message at the catch below.
            int line = 1;
            // Stays empty until the first header, so a coordinate line before any header finds no
            // list and ends in the catch, reported with its line number.
            String world = "";
            while (s != null) {
                // Lines with neither ";" nor "-", such as blank lines, are skipped.
                if (s.contains(";") || s.contains("-")) {
                    s = s.replace(" ", "");
                    // A header is a "-" line without ";"; a coordinate line may start with "-".
                    if (s.startsWith("-") && !s.contains(";")) {
                        // Only the first character is dropped, so "-arena" gives "arena", but a
                        // trailing "-" would stay in the name.
                        world = s.substring(1, s.length());
                        // A repeated header replaces that world's earlier spawns with an empty
                        // list.
                        spawns.put(world, new ArrayList<>());
                    } else {
                        // Only lines starting with a digit or "-" are read as coordinates.
                        if (Character.isDigit(s.charAt(0)) || s.startsWith("-")) {
                            try {
                            String[] koords = s.split(";");
                            // Needs at least five fields, with integer x, y, z:
                            // "10;64;-5;90.0;0.0" gives x 10, y 64, z -5, yaw 90, pitch 0. Fewer
                            // fields or bad numbers throw, and extra fields are ignored.
                            spawns.get(world).add(new Location(null, Integer.parseInt(koords[0]), Integer.parseInt(koords[1]), Integer.parseInt(koords[2]), Float.parseFloat(koords[3]), Float.parseFloat(koords[4])));
                            } catch(Exception ex) {
                                    // Only the bad line is lost, and reading continues with the
                                    // next one.
                                    new ConfigurationException("Error in spawns.csv in Line " + line + "! Spawns couldnt be read.").printStackTrace();
                            }
                        }
                    }
                }
                line++;
                s = br.readLine();

            }
        } catch (IOException e) {
            e.printStackTrace();

            if (!mainClass.instance.getConfig().getBoolean("Config.use_as_api")) {
                new ConfigurationException(mainClass.instance.getConfig().getString("Config_file_needs_configuration").replaceAll("%File%", "spawns.csv")).printStackTrace();
                mainClass.instance.setDisabled(true);
            }

        }
    }

    public void save() {
        // mkdir creates only the last directory level, so the plugins folder must already exist.
        File f = new File(System.getProperty("user.dir") + "/plugins/Battlefield");
        if (!f.exists()) {
            f.mkdir();
        }
        // FileWriter truncates the file, so worlds or lines no longer in the map disappear from
        // it.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(System.getProperty("user.dir") + "/plugins/Battlefield/spawns.csv"))) {
            for (String s : spawns.keySet()) {
                bw.write("-" + s);
                bw.newLine();
                System.out.println("-");
                for (Location loc : spawns.get(s)) {
                    // Block coordinates floor the position (x 10.7 is written as 10, -0.5 as -1),
                    // which matches load's integer parsing; yaw and pitch keep their fractions.
                    bw.write(loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ() + ";" + loc.getYaw() + ";" + loc.getPitch());
                    System.out.println(loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ() + ";" + loc.getYaw() + ";" + loc.getPitch());
                    bw.newLine();
                }
            }
        } catch (IOException e) {
            System.out.println("Fehler beim Schreiben der Datei");
            e.printStackTrace();
        }

    }

    public void addLocation(String world, Location loc) {
        System.out.println("Welt addLocation() " + world);
        // Creates the list on first use, so any world name is accepted, and the same location can
        // be added twice.
        if (spawns.get(world) == null) {
            spawns.put(world, new ArrayList<>());
        }
        if (spawns.get(world) != null) {
            spawns.get(world).add(loc);
        } else {
            System.out.println("Welt " + world + " nicht vorhanden");
        }
    }

    /**
     * The world must already have an entry in the map; with an empty list, the live world of that
     * name supplies its spawn, so it must be loaded.
     */
    public Location getFirstSpawn(String world) {
        if (spawns.get(world).size() > 0) {
            return spawns.get(world).get(0);
        } else {
            return Bukkit.getWorld(world).getSpawnLocation();
        }
    }

    public Location getSpawn(String world) {
        System.out.println(world);
        // Worlds without an entry fall back to the first "lobby" spawn.
        if (spawns.get(world) == null) {
            return spawns.get("lobby").get(0);
        }
        // Uniform pick from the list: with 4 spawns, nextInt(4) gives an index from 0 to 3.
        int i = new Random().nextInt(spawns.get(world).size());

        return spawns.get(world).get(i);
    }

    public void print() {
        // Prints in the same header-then-lines layout as the file, but with full Location text.
        for (String s : spawns.keySet()) {
            System.out.println("-" + s);
            for (Location loc : spawns.get(s)) {
                System.out.println(loc.toString());
            }
        }
    }

    public void printLocs(String world) {
        // Prints the count first, then each spawn.
        System.out.println(spawns.get(world).size());
        for (Location loc : spawns.get(world)) {
            System.out.println(loc.toString());
        }
    }
}
