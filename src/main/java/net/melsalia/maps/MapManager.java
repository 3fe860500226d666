package net.melsalia.maps;

import java.util.ArrayList;
import java.util.List;

import net.melsalia.mainClass;

/**
 * Lazily created singleton holding the maps that config.yml names under "Maps".
 */
public class MapManager {

    List<GameMap> maps = new ArrayList<>();

    private static MapManager instance;

    private MapManager(){
        for(String name : mainClass.instance.getConfig().getStringList("Maps")){
            maps.add(new GameMap(name));
        }
    }

    public List<GameMap> getMaps(){
        return maps;
    }

    /**
     * The name is matched in any case. An unknown name gives null.
     */
    public GameMap getMap(String name){
        for(GameMap m : maps){
            if(m.getName().equalsIgnoreCase(name)){
                return m;
            }
        }
        return null;
    }

    public static MapManager getInstance(){
        if(instance == null){
            instance = new MapManager();
        }
        return instance;
    }
}
