// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A command of plugin.yml, run by its plug-in while that is enabled. */
public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private final String usage;
    private TabCompleter completer;

    public PluginCommand(String name, JavaPlugin owner, String usage) {
        super(name);
        this.owner = owner;
        this.usage = usage == null ? "/" + name : usage;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
            return false;
        }
        try {
            if (!owner.onCommand(sender, this, label, args)) {
                sender.sendMessage(usage.replace("<command>", label));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no completer this gives an empty list; Bukkit then asks the plug-in itself and
        // falls back to names of online players.
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
