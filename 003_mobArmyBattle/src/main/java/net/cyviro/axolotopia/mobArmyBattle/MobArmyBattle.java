/*
 * Runs a two-team Bukkit game in two phases, sharing the teams list and the timer and fight flags
 * across commands and event handlers. The /start command begins a countdown. While the countdown
 * runs, mobs killed by team members are recorded into their team. When it passes zero, cancelTimer
 * shows each team's dialog. The /ready command then builds each team's arena against the other
 * team, builds its waves from the opponent's configuration, turns on fightMode and starts the
 * first waves. From then on, arena mob deaths feed checkBattleComplete, which announces a winner
 * once.
 */
package net.cyviro.axolotopia.mobArmyBattle;

import java.util.ArrayList;
import java.util.List;

import net.cyviro.axolotopia.mobArmyBattle.arena.TeamArena;
import net.cyviro.axolotopia.mobArmyBattle.gui.GUIListener;
import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class MobArmyBattle extends JavaPlugin implements Listener {

    // All teams, each with its name and color
    public List<Team> teams = new ArrayList<>();

    /**
     * Handle to the repeating countdown task, so cancelTimer can stop it; it is null when no
     * countdown is scheduled.
     */
    private BukkitRunnable countdownTask;

    // time left in seconds
    private long remainingSeconds = 0;

    /**
     * Blocks a second startCountdown call and also decides whether kills count as collection in
     * onEntityDeath; only cancelTimer clears it.
     */
    private boolean timerRunning = false;

    /** True when arenas are set up and wave fight is active */
    private boolean fightMode = false;

    /** Guard against multiple win triggers */
    private boolean battleComplete = false;

    @Override
    public void onEnable() {
        getLogger().info("MobArmyBattle Plugin by alex_dev enabled!");
        // Two fixed teams; /mbteam finds them by case-insensitive name, and /ready pairs them on
        // the assumption that there are exactly two.
        teams.add(new Team("1", ChatColor.RED));
        teams.add(new Team("2", ChatColor.GREEN));
        // Register listeners
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new GUIListener(), this);

        // bStats plugin id
        int pluginId = 0;
        new Metrics(this, pluginId);
    }

    @Override
    public void onDisable() {
        getLogger().info("MobArmyBattle Plugin disabled!");
    }

    /**
     * Totals are computed in long to avoid int overflow, e.g. 1, 30, 5 gives 3600 + 1800 + 5 =
     * 5405. The task runs at once (delay 0) and then every 20 ticks, showing N, N-1, ..., 0, and
     * only cancels on the tick after 00:00:00 is shown. A negative total cancels on the first run.
     */
    public void startCountdown(int hours, int minutes, int seconds) {
        if (timerRunning) return; // prevent double start
        timerRunning = true;

        // total time in seconds
        remainingSeconds = (hours * 3600L) + (minutes * 60L) + seconds;

        // create the repeating task
        countdownTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (remainingSeconds < 0) {
                    cancelTimer();
                    return;
                }

                // convert seconds back to HH:MM:SS
                long h = remainingSeconds / 3600;
                long m = (remainingSeconds % 3600) / 60;
                long s = remainingSeconds % 60;

                String timeStr = String.format("%02d:%02d:%02d", h, m, s);

                // broadcast actionbar to all players
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.sendActionBar(ChatColor.RED.toString() + ChatColor.BOLD + timeStr);
                }

                // decrement time
                remainingSeconds--;
            }
        };

        // run the repeating task every 20 ticks (1 second)
        countdownTask.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Called by the countdown task once remainingSeconds drops below zero, and it is public for
     * other callers. Nulling the task and clearing timerRunning lets a later startCountdown begin
     * fresh, and it also ends kill collection.
     */
    public void cancelTimer() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        timerRunning = false;
        remainingSeconds = 0;

        for(Player player : Bukkit.getOnlinePlayers()){
            player.sendActionBar("");
        }
        showTitleToAllPlayers("Time is up", "", 10, 70, 20);

        // After the time-up title, every team's dialog is opened, closing the collection phase.
        for(Team team : teams){
            team.showDialog();
        }
    }

    /**
     * The fade and stay values are in ticks, as Bukkit's sendTitle expects.
     */
    public void showTitleToAllPlayers(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    /**
     * Called after an arena entity dies while fight mode is active.
     * Checks whether one team has killed all waves of the other.
     */
    private void checkBattleComplete() {
        // More arena deaths can arrive after a winner is found, and this early return keeps the
        // result from being announced again.
        if (battleComplete) return;

        Team winningTeam = null;
        Team losingTeam  = null;

        // The first team whose arena reports both finished and won is the winner. The loser is the
        // first other team in the list, which with two teams is always the opponent.
        for (Team team : teams) {
            if (team.arena != null && team.arena.didFinish && team.arena.hasWon) {
                winningTeam = team;
                // The losing team is the one that this team was fighting
                for (Team other : teams) {
                    if (!other.equals(team)) {
                        losingTeam = other;
                        break;
                    }
                }
                break;
            }
        }

        if (winningTeam != null && losingTeam != null) {
            battleComplete = true;
            getLogger().info("Battle complete! Team " + winningTeam.name + " won!");
            // The losing arena is marked as finished without a win before either arena's victory
            // or loss handler runs.
            if(losingTeam.arena != null){
                losingTeam.arena.didFinish = true;
                losingTeam.arena.hasWon = false;
            }
            winningTeam.arena.onArenaVictory();
            losingTeam.arena.onArenaLoss();

            Bukkit.broadcastMessage(ChatColor.GOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Bukkit.broadcastMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "BATTLE COMPLETE!");
            Bukkit.broadcastMessage(ChatColor.YELLOW + "Winner: " + winningTeam.color + "Team " + winningTeam.name);
            Bukkit.broadcastMessage(ChatColor.GOLD + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }

    /**
     * Dispatches on the command name and returns true when handled. It returns false for /timer
     * without "add", for /bp or /waveconf from a player on no team, and for unmatched names, so
     * Bukkit then shows the command's usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("mbteam")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            if (args.length < 1) {
                player.sendMessage("§cUsage: /team <add|list> ...");
                player.sendMessage("NOTE: There can only be 2 teams, which have already been created for you");
                return true;
            }
            String teamFunction = args[0].toLowerCase();
            switch (teamFunction) {
                case "add" -> {
                    if (args.length < 3) {
                        player.sendMessage("§cUsage: /team add <team> <player>");
                        return true;
                    }
                    String teamName = args[1];
                    String playerName = args[2];
                    // The lookup is case-insensitive on the team name and yields null when no team
                    // matches; the same lookup is repeated for "remove".
                    Team team = teams.stream().filter(t -> t.name.equalsIgnoreCase(teamName)).findFirst().orElse(null);
                    if (team == null) {
                        player.sendMessage("§cThis team does not exist");
                        return true;
                    }
                    team.addPlayer(playerName);
                    player.sendMessage("§aAdded §e" + playerName + "§a to team " + team.color + teamName);
                    return true;
                }
                case "remove" -> {
                    if (args.length < 3) {
                        player.sendMessage("§cUsage: /team remove <team> <player>");
                        return true;
                    }
                    String teamName = args[1];
                    String playerName = args[2];
                    Team team = teams.stream().filter(t -> t.name.equalsIgnoreCase(teamName)).findFirst().orElse(null);
                    if (team == null) {
                        player.sendMessage("§cThis team does not exist");
                        return true;
                    }
                    team.removePlayer(playerName);
                    player.sendMessage("§aRemoved §e" + playerName + "§a from team " + team.color + teamName);
                    return true;
                }
                case "list" -> {
                    if (teams.isEmpty()) {
                        player.sendMessage("§cNo teams exist!");
                        return true;
                    }
                    player.sendMessage("§aTeams:");
                    for (Team t : teams) {
                        player.sendMessage(" - " + t.color + t.name + " §7(Players: " + t.getPlayerCount() + ")");
                    }
                    return true;
                }
                default -> {
                    player.sendMessage("§cUnknown subcommand. Use create, add, remove, or list.");
                    return true;
                }
            }
        } else if (command.getName().equalsIgnoreCase("start")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            if (args.length < 1) {
                player.sendMessage("§cUsage: /start <HH:MM:SS>");
                return true;
            }
            // "01:30:05" splits into three parts. Any non-numeric part raises
            // NumberFormatException and gets the error message. If a countdown is already running,
            // startCountdown returns silently but the success message is still sent.
            String[] parts = args[0].split(":");
            if (parts.length != 3) {
                player.sendMessage("§cInvalid format. Use HH:MM:SS");
                return true;
            }
            try {
                int hours = Integer.parseInt(parts[0]);
                int minutes = Integer.parseInt(parts[1]);
                int seconds = Integer.parseInt(parts[2]);
                startCountdown(hours, minutes, seconds);
                player.sendMessage("§aCountdown started: " + args[0]);
            } catch (NumberFormatException e) {
                player.sendMessage("§cInvalid numbers. Use HH:MM:SS");
            }
            return true;
        } else if (command.getName().equalsIgnoreCase("timer")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            if (args.length < 2) {
                player.sendMessage("§cUsage: /timer add <time>");
                return true;
            }
            // Only the minute suffix is accepted: "5m" strips to "5" and adds 60 * 5 = 300
            // seconds. Without a running countdown the added time is overwritten by the next
            // startCountdown.
            if (args[0].equalsIgnoreCase("add")) {
                String timeToAdd = args[1];
                if (timeToAdd.endsWith("m")) {
                    try{
                        // replace removes every "m", not just the suffix, before parsing.
                        timeToAdd = timeToAdd.replace("m", "").replace(" ", "");
                        this.remainingSeconds += 60 * Long.parseLong(timeToAdd);
                        player.sendMessage("Added " + timeToAdd + " minutes to the timer");
                    } catch (NumberFormatException e){
                        player.sendMessage("Invalid number format");
                    }
                } else {
                    player.sendMessage("Unknown time format, use e.g. 5m for five minutes");
                }
                return true;
            }
        }
        else if(command.getName().equalsIgnoreCase("ready")){
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            getLogger().info("Ready command executed by " + player.getName());

            // Reset battle state
            battleComplete = false;

            // Set up each team's arena, paired with the next team (wrapping around)
            Integer idx = 0;
            for(Team t : teams){
                getLogger().info("Setting up area for team " + t.name);

                // Pairs each team with the next one, wrapping at 2: idx 0 gets team 1, and idx 1
                // gives 2, which wraps to team 0.
                Integer otherIdx = idx +1;
                if(otherIdx >= 2){
                    otherIdx = 0;
                }
                t.setupArea(teams.get(otherIdx));

                getLogger().info("Team " + t.name + " area setup complete. Player count: " + t.getPlayerCount());
                idx++;
            }

            // Finalize waves from the other team's wave configuration
            // Team[i] fights waves created by Team[i+1] (wrapping around)
            for(int i = 0; i < teams.size(); i++){
                // This runs as a separate pass after the first loop, so every team's setupArea has
                // run before any finalizeWavesFromConfig call.
                Team currentTeam = teams.get(i);
                Team otherTeam = teams.get((i + 1) % teams.size());
                getLogger().info("Team " + currentTeam.name + " will fight waves created by team " + otherTeam.name);
                currentTeam.finalizeWavesFromConfig(otherTeam.waveEntityConfig);
            }

            // The flag is set before the first waves start, so deaths of first-wave mobs are
            // already tracked in onEntityDeath.
            fightMode = true;

            player.sendMessage("§aArenas set up!");
            getLogger().info("Fight mode enabled");

            // Start first wave only after setup is complete
            for(Team team: teams) {
                // A team with no arena or no waves gets no wave and only a logged warning; the
                // other team still starts.
                if(team.arena != null && !team.arena.waves.isEmpty()) {
                    team.arena.startNextWave();
                    team.broadcast(ChatColor.RED + "First wave started!");
                } else {
                    getLogger().warning("Team " + team.name + " has no waves configured!");
                }
            }
            return true;

        }
        else if(command.getName().equalsIgnoreCase("bp")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            // Opens the backpack of the first team that lists the sender's UUID.
            for(Team team: teams){
                if(team.players.contains(player.getUniqueId())){
                    showBackpack(team, player);
                    return true;
                }
            }
        }
        else if (command.getName().equalsIgnoreCase("waveconf")){
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThis command can only be used by players!");
                return true;
            }
            Player player = (Player) sender;
            // During a fight this command is accepted but does nothing.
            if (fightMode){
                return true;
            }
            for(Team team: teams){
                if(team.players.contains(player.getUniqueId())){
                    team.showDialog();
                    return true;
                }
            }
        }
        return false;
    }

    public void showBackpack(Team of, Player to) {
        // Each call opens the team's own backpack Inventory object, so all members of a team view
        // and edit the same contents.
        to.openInventory(of.backpack);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!fightMode) return; // only restrict during fight

        Player player = event.getPlayer();

        TeamArena area = null;
        // The loop does not break, so a player listed in more than one team is bounded by the last
        // such team's arena.
        for (Team t : teams) {
            if (t.players.contains(player.getUniqueId())) {
                area = t.arena;
            }
        }
        if (area == null) return;

        Location to = event.getTo();
        if (to == null) return;

        // Only X and Z are checked, with inclusive bounds, so vertical movement is never blocked.
        // Players on no team, or on a team without an arena, move freely.
        if (to.getX() < area.minX || to.getX() > area.maxX ||
                to.getZ() < area.minZ || to.getZ() > area.maxZ) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event){
        LivingEntity entity = event.getEntity();
        Player killer = event.getEntity().getKiller();

        // Collection phase: each team that contains the killer records the entity. Kills with no
        // player killer are ignored.
        if (timerRunning && killer != null) { // amount of entity killed during collection session
            for(Team team : teams){
                if(team.players.contains(killer.getUniqueId())){
                  team.collectNewEntity(entity);
                }
            }
        }

        // If a wave entity dies during the fight, update that team's arena
        if (fightMode && !battleComplete) {
            // Only the first arena whose spawned list holds the entity is updated. The return
            // skips the remaining teams once the win check has run.
            for (Team team : teams) {
                if (team.arena != null && team.arena.areaSpawnedEntities.contains(entity)) {
                    getLogger().info("Entity from team " + team.name + " arena died");
                    team.arena.onEntityDeath(entity);
                    checkBattleComplete();
                    return;
                }
            }
        }
    }

    /**
     * At MONITOR priority with ignoreCancelled false, every damage event is logged with its final
     * cancelled state after other handlers have run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onEntityDamage(EntityDamageEvent event) {
        getLogger().info("Damage event: " + event.getEntityType() +
                " cancelled=" + event.isCancelled() +
                " cause=" + event.getCause());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Returns only when both flags are false, so deaths are handled during a fight and also
        // after a battle has completed.
        if (!fightMode && !battleComplete) return;

        // immediate respawn
        Bukkit.getScheduler().runTask(this, () -> player.spigot().respawn());

        // spectator for 15s
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // The online checks skip players who left before a delayed step runs.
            if (!player.isOnline()) return;

            player.setGameMode(GameMode.SPECTATOR);
            player.sendTitle("§cYou died", "§7Respawning in §c15§7 seconds", 10, 60, 10);

            // force respawn (prevents "Press Space to Respawn" screen)
            player.spigot().respawn();

        }, 1L);

        // back to survival after 15 seconds (300 ticks)
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (!player.isOnline()) return;

            player.setGameMode(GameMode.SURVIVAL);
            player.sendTitle("§aGo!", "", 5, 30, 5);
        }, 300L);
    }
}
