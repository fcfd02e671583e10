// Stand-in for the Paper server: its players, its one world, the plugin manager, scheduler, scoreboards and log.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.bukkit.StandInScheduler;

public class Server {
    /** Where everything that players, the console and the log receive is printed. */
    public final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Handler logHandler;
    private final Logger logger;

    public Server(PrintStream out) {
        this.out = out;
        logHandler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = record.getLoggerName().equals("Minecraft") ? "" : "[" + record.getLoggerName() + "] ";
                out.println("[" + record.getLevel() + "] " + source + record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger = logger("Minecraft");
        Bukkit.setServer(this);
    }

    /** The named logger, printing to this server's output. */
    public Logger logger(String name) {
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
        logger.addHandler(logHandler);
        return logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getName() {
        return "Paper stand-in";
    }

    public String getVersion() {
        return "1.21.4";
    }

    public boolean getOnlineMode() {
        return false;
    }

    public int getCurrentTick() {
        return scheduler.getCurrentTick();
    }

    public Player join(String name) {
        Player player = new Player(name, world.getSpawnLocation());
        players.put(name.toLowerCase(), player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /**
     * This stub matches only the exact name, ignoring case; Bukkit's getPlayer also falls back to
     * an online player whose name starts with the text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /**
     * This stub prints one line and returns the player count, while Bukkit sends the message to
     * each permitted player and the console and returns how many received it.
     */
    public int broadcastMessage(String message) {
        out.println("[broadcast] " + message);
        return players.size();
    }
}
