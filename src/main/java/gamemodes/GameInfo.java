package gamemodes;

/**
 * What a game shows in the game list: its name, its players of the maximum and its state.
 */
public class GameInfo {

    private final String name;
    private final int players;
    private final int maxPlayers;
    private final boolean running;

    public GameInfo(String name, int players, int maxPlayers, boolean running){
        this.name = name;
        this.players = players;
        this.maxPlayers = maxPlayers;
        this.running = running;
    }

    public boolean isFull(){
        return players >= maxPlayers;
    }

    public boolean isRunning(){
        return running;
    }

    @Override
    public String toString(){
        return name + " | " + players + "/" + maxPlayers + " players | " + (running ? "running" : "waiting");
    }
}
