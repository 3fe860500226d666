/*
 * Each test enables the plug-in on a new Server, types console-style lines through run and checks
 * the captured printout, player worlds, positions and inventories, and the files in the working
 * folder. Setup writes a spawns.csv with one lobby spawn at 5,64,5 and one Wolkenkratzer spawn at
 * 10,70,10 with yaw 90, and creates the Wolkenkratzer folder so the map can be copied. It also
 * deletes config.yml so each test starts from the defaults. Standard output and error share one
 * buffer for the whole class: run clears it before each batch, and await prints all of it when a
 * wait fails.
 */
package net.melsalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in as the stand-in server loads it, in the server folder target/server: each line is
 * "<player> <command line>", typed as on the server's console.
 */
class BattlefieldTest {

    /**
     * Static because captureOutput redirects the streams only once per class, so the output of
     * every test and of every scheduled task lands in this one buffer.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The plug-in writes new spawns to this same file, as the setSpawn test reads back after "ss".
     */
    static final File spawns = new File("plugins/Battlefield/spawns.csv");
    /**
     * Reassigned on every enable, so tests that shut down and enable again go on with the newest
     * server.
     */
    Server server;

    @BeforeAll
    static void captureOutput() {
        System.setOut(new PrintStream(out, true));
        // Errors go to the same buffer, so exception traces show up in what run returns and the
        // grenade test can search the output for "Exception".
        System.setErr(System.out);
    }

    @BeforeEach
    void start() throws Exception {
        // A line starting with '-' opens the spawns of a world, and each spawn line holds
        // x;y;z;yaw;pitch, as the position checks below confirm, for example TDM2-Lobby 5.0 64.0
        // 5.0 0.0 0.0.
        write(spawns, "-lobby\n5;64;5;0.0;0.0\n-Wolkenkratzer\n10;70;10;90.0;0.0\n");
        // GameMap finds a map as a folder of its name in the working folder, and a starting match
        // copies that folder into TDM1.
        write(new File("Wolkenkratzer/level.dat"), "");
        new File("plugins/Battlefield/config.yml").delete();
        enable();
    }

    void enable() throws ReflectiveOperationException {
        // A new server each time, so the plug-in's enable steps run again from the start, which
        // the re-enable tests rely on.
        server = new Server();
        server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin());
    }

    @AfterEach
    void stop() {
        // Shutdown disables the plug-in; the disable test shows that this closes open games and
        // deletes their world folders, so no TDM folder carries over into the next test.
        server.shutdown();
    }

    static void write(File f, String text) throws IOException {
        // Creates the parent folders first, so nested paths such as Wolkenkratzer/level.dat also
        // work in an empty folder.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    /** Runs the lines and gives what the server printed meanwhile. */
    String run(String... lines) {
        // Drops earlier output so the result holds only what these lines caused, plus anything
        // scheduled tasks print in the same time.
        out.reset();
        for (String line : lines) {
            server.perform(line);
        }
        return out.toString();
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 checks 50 ms apart, about ten seconds, for work done later by scheduled
        // tasks.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition that becomes true during the last sleep
        // still passes; on failure the message is all output since the last reset.
        assertTrue(condition.getAsBoolean(), out.toString());
    }

    /** Opens TDM1 with that kill target and fills it: a, b, c, d in CN and e, f, g, h in USA. */
    void fullGame(int kills) {
        // Expects no game to be open, so the new game is TDM1; fullGame(1) types "a start TDM 1".
        run("a start TDM " + kills);
        for (String p : new String[] {"a", "b", "c", "d"}) {
            run(p + " join TDM1 cn");
        }
        for (String p : new String[] {"e", "f", "g", "h"}) {
            // The eighth join makes 8 of 8 players (maxTeamSize 4 per team), and with no votes
            // cast the first map, Wolkenkratzer, starts at once.
            run(p + " join TDM1 usa");
        }
    }

    @Test
    void enableDeletesLeftTdmWorldsAndRegistersTheListeners() throws Exception {
        server.shutdown();
        // No open game owns this lobby folder, so enable has to delete it.
        new File("TDM3-Lobby").mkdirs();
        enable();
        assertFalse(new File("TDM3-Lobby").exists());
        run("a start TDM", "a join TDM1 cn");
        // The kit selector opening on chat shows that the chat listener was registered during this
        // enable.
        assertTrue(run("a chat hi").contains("Opened \"Kit auswählen\""));
    }

    @Test
    void theFirstEnableDownloadsTheConfigsAndTheWorldOnce() throws Exception {
        server.shutdown();
        // The helper script serves the downloads; it is destroyed in finally even when an
        // assertion fails.
        Process download = new ProcessBuilder("python3", "../../stubs/download/serve.py").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            for (String f : new String[] {"plugins", "Wolkenkratzer"}) {
                // Removes the plug-in folder and the map so that the next enable has everything to
                // download.
                mainClass.instance.deleteWorld(new File(f));
            }
            new File("world_downloaded.txt").delete();
            await(() -> {
                // A successful local connection on port 443 means the script is listening, so
                // enable only runs once it can connect.
                try (Socket s = new Socket("127.0.0.1", 443)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            out.reset();
            enable();
            // The download finishes later than enable returns, so the test waits for its final
            // message.
            await(() -> out.toString().contains("Downloading finished"));
            assertTrue(new File("plugins/Battlefield/configs/config.yml").exists(), out.toString());
            assertTrue(new File("plugins/Battlefield/configs/spawns.csv").exists() && new File("Wolkenkratzer/level.dat").exists());
            server.shutdown();
            out.reset();
            enable();
            await(() -> out.toString().contains("Downloading finished"));
            // With the files already present, a second enable prints the final message but neither
            // download message.
            assertFalse(out.toString().contains("Downloading Configs") || out.toString().contains("Downloading Wolkenkratzer"));
        } finally {
            download.destroy();
        }
    }

    @Test
    void giveTorchGivesTheTorchAndFiresATrialShot() {
        String said = run("a giveTorch");
        // §a is the code of ChatColor.GREEN, and the weapon lies in slot 0.
        assertEquals("§aAEK-971 | 30/30", player("a").getInventory().getItem(0).getItemMeta().getDisplayName());
        // A snowball launch, as CustomProjectile.test fires.
        assertTrue(said.contains("a launched SNOWBALL"), said);
    }

    @Test
    void startOpensGamesWithTheLowestFreeIdAndItsLobby() {
        // The console can open games too; the lowest free id is 1, and the next game gets 2.
        assertTrue(run("console start TDM").contains("[console] TDM1 was started successfully!"));
        assertTrue(run("a start TDM 5").contains("TDM2 was started successfully!"));
        // Each game gets its lobby folder <name>-Lobby as soon as it is opened.
        assertTrue(new File("TDM2-Lobby").isDirectory());
        run("a join TDM1 cn", "b join TDM2 cn");
        // Without a number the kill target is 15.
        assertTrue(run("a gameList this").contains("Kills to win: 15"));
        assertTrue(run("b gameList this").contains("Kills to win: 5"));
    }

    @Test
    void startWithABadKillTargetTakes15AndWithoutArgumentsGivesTheUsage() {
        // "many" is not a number, so the target falls back to 15 as if it had been left out.
        run("a start TDM many", "a join TDM1 usa");
        assertTrue(run("a gameList this").contains("Kills to win: 15"));
        String said = run("a start");
        assertTrue(said.contains("You have to take at least one gamemode!") && said.contains("/start TDM [kills]"), said);
    }

    @Test
    void joinPutsThePlayerInTheSmallerTeamOrTheChosenOneInTheLobby() {
        // b names no team while USA has a and CN has nobody, so b goes into CN.
        run("a start TDM", "a join TDM1 usa", "b join TDM1");
        assertTrue(run("b gameList this").contains("CN: 0 kills, b"));
        assertEquals("TDM1-Lobby", player("b").getWorld().getName());
        // Block x 5 is the lobby spawn from the spawns.csv written in start.
        assertEquals(5, player("b").getLocation().getBlockX());
    }

    @Test
    void joinErrors() {
        // TDM1 is full and running, and x then opens TDM2 and joins it, so each following line
        // hits exactly one error.
        fullGame(15);
        run("x start TDM", "x join TDM2 cn");
        assertTrue(run("y join").contains("You have to enter a game"));
        assertTrue(run("x join TDM2 usa").contains("You already in a game!"));
        assertTrue(run("y join TDM1 cn").contains("Game is full, try it again later"));
        assertTrue(run("y join TDM2 nato").contains("This Team doesnt exist, enter CN or USA!"));
        assertTrue(run("y join TDM9 cn").contains("Game TDM9 not found, check the name"));
        assertTrue(run("y join TDM1").contains("This game is already full"));
        // None of the failed joins added y to any game.
        assertNull(mainClass.instance.getManagerByPlayer(player("y")));
        // a leaving frees a place in TDM1, but its map world exists, so GameInfo reports it as
        // running and the join fails for that reason instead of being full.
        run("a leave");
        assertTrue(run("y join TDM1 cn").contains("Game is already running"));
    }

    @Test
    void voteShowsAndReplacesTheVotes() {
        run("a start TDM", "a join TDM1 cn");
        // MapManager matches the name in any case, while the reply echoes it as typed.
        assertTrue(run("a vote wolkenkratzer").contains("Your vote for wolkenkratzer was accepted"));
        run("a vote Wolkenkratzer");
        // The second vote replaces the first, so the count stays 1 rather than 2.
        assertTrue(run("a vote").contains("Wolkenkratzer: 1"));
    }

    @Test
    void voteErrors() {
        assertTrue(run("a vote Wolkenkratzer").contains("You have to be in a game"));
        run("a start TDM", "a join TDM1 cn");
        String said = run("a vote Atlantis");
        // An unknown map is named back but not counted.
        assertTrue(said.contains("Atlantis") && !said.contains("accepted"), said);
        assertTrue(run("a vote").contains("Wolkenkratzer: 0"));
    }

    @Test
    void gameListShowsTheOpenGamesOrTheOwnInDetail() {
        assertTrue(run("a gameList").contains("There are no games open"));
        assertTrue(run("a gameList this").contains("You have to be in a game"));
        run("a start TDM", "a join TDM1 cn");
        // The line is GameInfo.toString: 1 of 8 players and waiting, since no map world exists
        // yet.
        assertTrue(run("b list").contains("> TDM1 | 1/8 players | waiting"));
        String said = run("a gameList this");
        assertTrue(said.contains("CN: 0 kills, a") && said.contains("Map votes:"), said);
    }

    @Test
    void leaveSendsThePlayerToTheSpawnOfWorld() {
        run("a start TDM", "a join TDM1 cn", "a quit");
        assertEquals("world", player("a").getWorld().getName());
        // Quitting removes a from the team, so the count drops to 0.
        assertTrue(run("a list").contains("TDM1 | 0/8 players"));
    }

    @Test
    void setSpawnAddsTheLobbySpawnAndClearDeletesTheFile() throws IOException {
        // With no map playing, the current position becomes a lobby spawn and is appended after
        // the existing one.
        run("a start TDM", "a join TDM1 cn", "a move 7 65 -2", "a ss");
        assertTrue(Files.readString(spawns.toPath()).contains("-lobby\n5;64;5;0.0;0.0\n7;65;-2;0.0;0.0\n"));
        run("a setSpawn clear");
        assertFalse(spawns.exists());
    }

    @Test
    void aSpawnAtANegativeXIsReadBackUnderItsMap() throws IOException {
        // The lobby starts with no spawns, and "-12" opens a spawn line, not a section, so the
        // spawn a stores is the only lobby spawn.
        write(spawns, "-lobby\n-Wolkenkratzer\n10;70;10;90.0;0.0\n");
        run("a start TDM", "a join TDM1 cn", "a move -12 64 30", "a ss", "b start TDM", "b join TDM2 cn");
        // Spawns are stored without a world, so getSpawn puts this one into TDM2's lobby.
        assertEquals("TDM2-Lobby -12.0 64.0 30.0 0.0 0.0", player("b").getLocation().toString());
    }

    @Test
    void worldTellsTheWorldName() {
        assertTrue(run("a world").contains("[a] Du bist in Welt: world"));
    }

    @Test
    void tabCompletesGamesTeamsAndMaps() {
        run("a start TDM", "a join TDM1 cn");
        // The typed word and the candidates are lower-cased before the prefix test, so "t" matches
        // TDM1 and "U" matches usa.
        assertTrue(run("b tab join t").contains("Completions: [TDM1]"));
        assertTrue(run("b tab join TDM1 U").contains("Completions: [usa]"));
        // The trailing space makes the last argument empty, and every map name starts with that.
        assertTrue(run("a tab vote ").contains("Completions: [Wolkenkratzer]"));
    }

    @Test
    void aFullGameStartsTheMostVotedMapAndTheFirstTeamAtTheTargetWins() {
        // A target of 1 lets the first death end the match.
        fullGame(1);
        Player a = player("a");
        assertTrue(new File("TDM1").isDirectory());
        assertEquals("TDM1", a.getWorld().getName());
        assertEquals(10, a.getLocation().getBlockX());
        assertEquals(Material.TORCH, a.getInventory().getItem(0).getType());
        // The weapon and the open kit selector come from TdmManager.start for every player.
        assertEquals("Kit auswählen", a.getOpenInventory().getName());

        // e is in USA, so the death scores CN's only needed kill; every player is told, sent to
        // world, both folders are deleted and the game leaves the list.
        String said = run("e die");
        assertTrue(said.contains("[a] §6Team CN won TDM1!") && said.contains("[h] §6Team CN won TDM1!"), said);
        assertEquals("world", player("h").getWorld().getName());
        assertFalse(new File("TDM1").exists() || new File("TDM1-Lobby").exists());
        assertTrue(run("a list").contains("There are no games open"));
    }

    @Test
    void aRespawnGoesToTheMapOrTheLobbyWithSelectorAndKit() throws Exception {
        // A target of 2, so one death does not end the match.
        fullGame(2);
        // The respawn handler sends a back into TDM1, where an emerald lands in slot 8 and the kit
        // clicked at slot 3 in slot 1.
        run("a click 3", "a die");
        Player a = player("a");
        assertEquals("TDM1", a.getWorld().getName());
        assertEquals(Material.EMERALD, a.getInventory().getItem(8).getType());
        assertEquals(Material.STONE_BUTTON, a.getInventory().getItem(1).getType());
        assertTrue(run("a gameList this").contains("USA: 1 kills"));
        // TDM2 is still waiting, so the death scores nothing and the respawn goes to the lobby
        // spawn.
        run("x start TDM", "x join TDM2 cn", "x die");
        assertEquals("TDM2-Lobby 5.0 64.0 5.0 0.0 0.0", player("x").getLocation().toString());
        // A scheduled task clears the emerald later, hence the wait.
        await(() -> a.getInventory().getItem(8) == null);
    }

    @Test
    void theKitSelectorOpensOnEmeraldOrChatAndGivesTheClickedKit() {
        run("a start TDM", "a join TDM1 cn", "a chat hello", "a click 39");
        Player a = player("a");
        assertNull(a.getInventory().getItem(1));
        // The click is cancelled, so nothing moves inside the selector, but the kit at slot 1 is
        // given and the selector closes.
        assertTrue(run("a click 1").contains("click of a cancelled"));
        assertEquals(Material.FIREWORK, a.getInventory().getItem(1).getType());
        assertNull(a.getOpenInventory());
        // Right-clicking while holding slot 8 opens the selector again; the kit at slot 5 then
        // replaces the firework.
        run("a hold 8", "a right", "a click 5");
        assertEquals(Material.FIREWORK_CHARGE, a.getInventory().getItem(1).getType());
        assertFalse(a.getInventory().toString().contains("FIREWORK x1"));
    }

    @Test
    void theRocketLauncherFiresOnceAndExplodesWhereItHits() throws Exception {
        run("a start TDM", "a join TDM1 cn", "a chat kit", "a click 1", "a hold 1");
        // The right click is cancelled without firing.
        assertTrue(run("a right").contains("RIGHT_CLICK_AIR of a cancelled"));
        run("a left");
        // A left click fires, using up the only launcher.
        assertNull(player("a").getInventory().getItem(1));
        await(() -> out.toString().contains("SMALL_FIREBALL removed at TDM1-Lobby 5.0 65.62 50.0"));
        // The explosion happens at the point where the fireball was removed.
        assertTrue(out.toString().contains("explosion of power 5.0 at 5.0 65.62 50.0"), out.toString());
    }

    @Test
    void aClaymoreGoesOffForOthersOnly() {
        run("a start TDM", "a join TDM1 cn", "b join TDM1 usa", "a chat kit", "a click 3", "a hold 1");
        String said = run("a place 1 64 1", "a place 9 64 9", "a move 9 64 8");
        // Placing a second claymore clears the first, and walking up to one's own claymore sets
        // nothing off.
        assertTrue(said.contains("block at 1 64 1 is AIR") && !said.contains("explosion"), said);
        said = run("b move 8 64 8");
        // A player of the other team coming near removes the claymore and causes two explosions of
        // different power at its block.
        assertTrue(said.contains("block at 9 64 9 is AIR") && said.contains("explosion of power 4.0 at 9.0 64.0 9.0")
                && said.contains("explosion of power 1.5 at 9.0 64.0 9.0"), said);
        run("a place 20 64 20");
        // Hitting a claymore removes it as well.
        assertTrue(run("b hit 20 64 20").contains("block at 20 64 20 is AIR"));
    }

    @Test
    void aGrenadeLeavesALeverThatExplodes() throws Exception {
        run("a start TDM", "a join TDM1 cn", "a chat kit", "a click 5", "a hold 1", "a left");
        // The grenade in slot 1 is left at an amount of 1 after the throw.
        assertEquals(1, player("a").getInventory().getItem(1).getAmount());
        await(() -> out.toString().contains("block at 5 65 14 is LEVER"));
        // The lever stays for a while before the explosion.
        assertFalse(out.toString().contains("explosion"));
        await(() -> out.toString().contains("sound EXPLODE"));
        assertTrue(out.toString().contains("explosion of power 5.0 at 5.0 65.62 14.0"), out.toString());
        await(() -> out.toString().contains("block at 5 65 14 is AIR"));
        run("a left");
        Thread.sleep(600);
        // A second throw must not print any exception within 600 ms.
        assertFalse(out.toString().contains("Exception"));
    }

    @Test
    void aBadSpawnLineIsReportedAndSkipped() throws IOException {
        // "1;2" has too few fields, so it is reported with its line number and skipped, which
        // leaves the lobby without spawns.
        write(spawns, "-lobby\n1;2\n-Wolkenkratzer\n10;70;10;90.0;0.0\n");
        String said = run("a start TDM", "a join TDM1 cn");
        assertTrue(said.contains("Error in spawns.csv in Line 2!"), said);
        // With no lobby spawn listed, getSpawn falls back to the world's own spawn.
        assertEquals("TDM1-Lobby 0.0 64.0 0.0 0.0 0.0", player("a").getLocation().toString());
    }

    @Test
    void aMissingSpawnFileDisablesThePluginUnlessUsedAsApi() throws Exception {
        spawns.delete();
        run("a start TDM");
        // Without spawns.csv the plug-in is disabled and refuses commands.
        assertTrue(run("a world").contains("plugin is disabled"));
        server.shutdown();
        // With use_as_api set, the plug-in stays enabled even without spawns.csv.
        write(new File("plugins/Battlefield/config.yml"), "Config:\n  use_as_api: true\n");
        enable();
        run("a start TDM");
        assertTrue(run("a world").contains("Du bist in Welt"));
    }

    @Test
    void theTabListShowsTheTeamColours() throws Exception {
        run("a start TDM", "a join TDM1 cn", "b join TDM1 usa");
        // §c is red for CN and §9 blue for USA; TabManager refreshes only every 20 ticks, hence
        // the wait.
        await(() -> player("a").getPlayerListName().equals("§ca") && player("b").getPlayerListName().equals("§9b"));
    }

    @Test
    void disableClosesEveryGameAndSavesTheConfig() {
        run("a start TDM", "a join TDM1 cn");
        server.shutdown();
        assertFalse(new File("TDM1-Lobby").exists());
        assertEquals("world", player("a").getWorld().getName());
        // Disabling writes config.yml, which setup deleted.
        assertTrue(new File("plugins/Battlefield/config.yml").exists());
    }
}
