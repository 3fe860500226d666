// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private FileConfiguration config;
    private volatile boolean enabled;

    /** Takes the name and the commands (with their aliases and usage) of plugin.yml. */
    @SuppressWarnings("unchecked")
    public void init(Map<String, Object> description) {
        name = (String) description.get("name");
        Map<String, Map<String, Object>> entries = (Map<String, Map<String, Object>>) description.get("commands");
        // Throws if plugin.yml has no commands section, which Bukkit accepts.
        entries.forEach((label, entry) -> {
            entry = entry == null ? Map.of() : entry;
            PluginCommand command = new PluginCommand(label, this, (String) entry.get("usage"));
            commands.put(label.toLowerCase(), command);
            // Expects a list, so a single string alias, which Bukkit accepts, fails the cast.
            for (Object alias : (List<?>) entry.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public File getDataFolder() {
        return new File("plugins", name);
    }

    /** config.yml of the data folder, with the one in the plug-in's jar as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(getDataFolder(), "config.yml"), getClass().getResourceAsStream("/config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
