package gameManagers;

import gamemodes.GameManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsalia.mainClass;
import net.melsalia.maps.GameMap;
import net.melsalia.maps.MapManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes /join with the open games and then cn or usa, and /vote with the maps.
 */
public class UsualEvents implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args){
        List<String> list = new ArrayList<>();
        if(cmd.getName().equalsIgnoreCase("join") && args.length == 1){
            for(GameManager m : mainClass.instance.gameList){
                list.add(m.getName());
            }
        }else if(cmd.getName().equalsIgnoreCase("join") && args.length == 2){
            list.addAll(Arrays.asList("cn", "usa"));
        }else if(cmd.getName().equalsIgnoreCase("vote") && args.length == 1){
            for(GameMap m : MapManager.getInstance().getMaps()){
                list.add(m.getName());
            }
        }
        // Only what starts with the word being typed, in any case.
        list.removeIf(s -> !s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()));
        return list;
    }
}
