package net.melsalia.maps;

import java.io.File;

/**
 * A map that can be played: a world folder of that name in the server folder.
 */
public class GameMap {

    private final String name;

    public GameMap(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public File getDirectory(){
        return new File(System.getProperty("user.dir") + "/" + name);
    }
}
