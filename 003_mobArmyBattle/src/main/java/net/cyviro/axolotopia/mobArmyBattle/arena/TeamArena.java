/*
 * Runs one team's fight inside a rectangular area. It spawns each wave of the opposing team's
 * mobs, tracks those mobs, and starts the next wave once the tracked list empties. startNextWave
 * spawns the wave at index currentWave and then advances the index. onEntityDeath removes dead
 * tracked mobs and either starts the next wave or finishes the arena, and onArenaComplete marks
 * the result once. The loss and victory methods only message the fighting team, and their caller
 * decides which one applies.
 */
package net.cyviro.axolotopia.mobArmyBattle.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.cyviro.axolotopia.mobArmyBattle.Team;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class TeamArena {

    // Team which is fighting in this area
    public Team fightingTeam;

    // Team which provides the monsters
    public Team monsterProvider;

    // Current wave and progress tracking
    public Integer currentWave = 0;
    public Float elapsedTimeSeconds = 0.0F;

    public World world;

    public int minX;
    public int maxX;
    public int minZ;
    public int maxZ;
    public int centerY;

    // Entities which were newly spawned by the area
    public List<Entity> areaSpawnedEntities = new ArrayList<>();

    // Waves that were set up by the monster provider
    public List<ArenaWave> waves = new ArrayList<>();

    // Track if this arena has been completed
    public boolean didFinish = false;

    // Track if the team completed all waves
    public boolean hasWon = false;

    // Completion timestamp
    public long completionTime = 0;

    public TeamArena(Team fightingTeam, Team monsterProvider, World world, int minX, int maxX, int minZ, int maxZ,
            int centerY) {
        this.fightingTeam = fightingTeam;
        this.monsterProvider = monsterProvider;
        this.world = world;
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;
        this.centerY = centerY;
    }

    /**
     * Picks any block column within the inclusive bounds and returns the block centre one above
     * the highest block.
     */
    private Location getRandomArenaLocation() {
        int x = ThreadLocalRandom.current().nextInt(minX, maxX + 1);
        int z = ThreadLocalRandom.current().nextInt(minZ, maxZ + 1);
        int y = world.getHighestBlockYAt(x, z) + 1;
        return new Location(world, x + 0.5, y, z + 0.5);
    }

    /**
     * Once currentWave reaches waves.size(), the arena completes instead of spawning. With no
     * waves at all, the first call completes it at once.
     */
    public void startNextWave() {
        // Check if arena is complete
        if (currentWave >= waves.size()) {
            onArenaComplete();
            return;
        }

        ArenaWave wave = waves.get(currentWave);
        int spawnedCount = 0;

        // Spawn entities according to wave configuration
        for (Map.Entry<EntityType, Integer> entry : wave.entityCounts.entrySet()) {
            EntityType type = entry.getKey();
            int count = entry.getValue();

            for (int i = 0; i < count; i++) {
                // Generate random location within arena bounds (with some margin)
                int x = ThreadLocalRandom.current().nextInt(minX + 5, maxX - 5);
                int z = ThreadLocalRandom.current().nextInt(minZ + 5, maxZ - 5);
                int y = world.getHighestBlockYAt(x, z) + 1;
                Location spawnLocation = new Location(world, x + 0.5, y, z + 0.5);

                // A failed spawn is logged and skipped, so the spawned count can end below the
                // configured total.
                try {
                    Entity entity = world.spawnEntity(spawnLocation, type);
                    // Mobs are made persistent and glowing before tracking, so they are easy to
                    // find and stay loaded with the arena.
                    entity.setPersistent(true);
                    entity.setGlowing(true);
                    areaSpawnedEntities.add(entity);
                    spawnedCount++;
                    Bukkit.getLogger().info("Spawned " + type + " at " + spawnLocation);
                } catch (Exception e) {
                    Bukkit.getLogger().warning("Failed to spawn " + type + ": " + e.getMessage());
                }
            }
        }

        fightingTeam.broadcast(ChatColor.GOLD + "Wave " + (currentWave + 1) + " of " + waves.size() + " has started!");
        fightingTeam.broadcast(ChatColor.YELLOW + "Entities spawned: " + spawnedCount);

        // If no entities were spawned (empty wave), immediately move to next wave
        if (spawnedCount == 0) {
            fightingTeam.broadcast(ChatColor.LIGHT_PURPLE + "Skipped empty wave.");
            currentWave++;
            startNextWave(); // Recursively skip empty waves
            return;
        }

        currentWave++;
    }

    public void onEntityDeath(Entity entity) {
        Bukkit.getLogger().info("Entity death detected: " + entity.getType() + " (UUID: " + entity.getUniqueId() + ")");
        Bukkit.getLogger().info("Current tracked entities: " + areaSpawnedEntities.size());

        // Log each tracked entity for debugging
        for (Entity tracked : areaSpawnedEntities) {
            Bukkit.getLogger().info("  - Tracked: " + tracked.getType() + " (UUID: " + tracked.getUniqueId() +
                                  ", Valid: " + tracked.isValid() + ", Dead: " + tracked.isDead() + ")");
        }

        // Remove from tracking if it's one of our spawned entities
        boolean wasRemoved = areaSpawnedEntities.remove(entity);
        if (!wasRemoved) {
            Bukkit.getLogger().info("Entity not in arena list (not an arena entity)");
            return; // Not our entity, ignore
        }

        Bukkit.getLogger().info("Arena entity died. Remaining: " + areaSpawnedEntities.size());

        fightingTeam.broadcast(ChatColor.GRAY + "Entities remaining: " + areaSpawnedEntities.size());

        // Remove any dead or invalid entities from the list
        areaSpawnedEntities.removeIf(e -> {
            boolean shouldRemove = e.isDead() || !e.isValid();
            if (shouldRemove) {
                Bukkit.getLogger().warning("Removing dead/invalid entity from tracking: " + e.getType() +
                                         " (UUID: " + e.getUniqueId() + ")");
            }
            return shouldRemove;
        });

        Bukkit.getLogger().info("After cleanup, remaining entities: " + areaSpawnedEntities.size());

        // Check if wave is complete
        if (areaSpawnedEntities.isEmpty()) {
            // Here currentWave already points past the wave just cleared, so it also reads as that
            // wave's 1-based number. After the first wave, currentWave=1 announces "Wave 1
            // complete!" and starts index 1.
            if (currentWave < waves.size()) {
                fightingTeam.broadcast(ChatColor.GREEN + "Wave " + currentWave + " complete!");
                Bukkit.getLogger().info("Wave complete, starting next wave");
                startNextWave();
            } else {
                Bukkit.getLogger().info("All waves complete!");
                onArenaComplete();
            }
        }
    }

    /**
     * The didFinish flag makes completion run once, even when it is reached from both
     * startNextWave and onEntityDeath.
     */
    private void onArenaComplete() {
        if (didFinish) {
            return; // Already handled
        }

        didFinish = true;
        hasWon = true;
        completionTime = System.currentTimeMillis();

        Bukkit.getLogger().info("Team " + fightingTeam.name + " completed their arena!");

        // Broadcast completion to the team
        for (UUID uuid : fightingTeam.players) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                // The title's timing arguments are in ticks: a 10-tick fade in, a 60-tick stay and
                // a 20-tick fade out.
                player.sendTitle(ChatColor.GREEN + "" + ChatColor.BOLD + "ARENA COMPLETE!",
                               ChatColor.YELLOW + "Waiting for results...", 10, 60, 20);
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "===================");
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "   ARENA COMPLETE!");
                player.sendMessage(ChatColor.YELLOW + "All waves defeated!");
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "===================");
            }
        }
    }

    public void onArenaLoss() {
        Bukkit.getLogger().info("Team " + fightingTeam.name + " lost!");

        // Broadcast loss to the team
        for (UUID uuid : fightingTeam.players) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendTitle(ChatColor.RED + "" + ChatColor.BOLD + "DEFEAT",
                               ChatColor.GRAY + "The other team finished first!", 10, 100, 20);
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "===================");
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "   DEFEAT!");
                player.sendMessage(ChatColor.GRAY + "The other team completed all waves first!");
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "===================");
            }
        }
    }

    /**
     * A location in another world is never inside. Unlike Team.isOutOfBounds, the edges count as
     * inside.
     */
    public boolean isInArena(Location location) {
        if (!location.getWorld().equals(world)) {
            return false;
        }

        double x = location.getX();
        double z = location.getZ();

        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * Keeps the given list itself, so it is shared with whoever passed it.
     */
    public void setArenaWaves(List<ArenaWave> waves) {
        this.waves = waves;
        Bukkit.getLogger().info("Set " + waves.size() + " waves for team " + fightingTeam.name);
    }

    public void onArenaVictory() {
        Bukkit.getLogger().info("Team " + fightingTeam.name + " won the battle!");

        // Broadcast victory to the team
        for (UUID uuid : fightingTeam.players) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendTitle(ChatColor.GREEN + "" + ChatColor.BOLD + "VICTORY!",
                               ChatColor.YELLOW + "You finished first!", 10, 100, 20);
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "===================");
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "   VICTORY!");
                player.sendMessage(ChatColor.YELLOW + "Your team finished first!");
                player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "===================");
            }
        }
    }
}
