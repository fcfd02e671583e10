/*
 * Holds one team of a two-team mob battle: its member UUIDs, the mobs it has collected, a shared
 * backpack, a wave plan and its arena. collectNewEntity groups collected mobs by type. showDialog
 * lets the first member spread them over waves in a GUI, and finalizeWavesFromConfig turns that
 * per-wave config into an ordered ArenaWave list. setupArea finds a village, builds this team's
 * TeamArena with otherTeam as the monster provider, walls it in glass and teleports the members
 * there. The finished waves reach the arena only if setupArea has already set arena.
 */
package net.cyviro.axolotopia.mobArmyBattle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.cyviro.axolotopia.mobArmyBattle.arena.ArenaWave;
import net.cyviro.axolotopia.mobArmyBattle.arena.TeamArena;
import net.cyviro.axolotopia.mobArmyBattle.gui.WaveConfigGUI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StructureType;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Team {
    public final String name;
    /**
     * Member UUIDs in join order. The addPlayer methods keep it free of duplicates, and showDialog
     * treats index 0 as the team's configurator.
     */
    public final List<UUID> players = new ArrayList<>();
    public ChatColor color;
    /**
     * One entry per entity type. The first entity collected of a type is kept as that entry's
     * entity, and later ones of the same type only update the entry.
     */
    public List<CollectedEntity> entities = new ArrayList<>();
    public List<ArenaWave> waves = new ArrayList<>();
    /**
     * Stays null until setupArea runs. isOutOfBounds reads it without a null check, so it needs
     * setupArea first.
     */
    public TeamArena arena = null;
    /**
     * A 27-slot inventory with no holder, titled with the team name.
     */
    public final Inventory backpack;

    // GUI-configured wave entity distribution (temporary, before finalization)
    public Map<Integer, Map<EntityType, Integer>> waveEntityConfig = new HashMap<>();

    public Team(String name, ChatColor color) {
        this.name = name;
        this.color = color;
        this.backpack = Bukkit.createInventory(null, 27, "Backpack - " + name);
    }

    public void broadcast(String message) {
        for (UUID uuid : players) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                player.sendMessage(message);
            }
        }
    }

    /**
     * Makes up to 10 random searches and returns the first village whose block biome is PLAINS. If
     * none qualifies it returns the last village found in any biome, and it returns null only if
     * all 10 searches find nothing.
     */
    Location findPlainsVillage(World world) {
        Bukkit.getLogger().info("Searching for plains village (max 10 attempts)...");

        // Track the last village found (even if not plains)
        Location lastFoundVillage = null;

        for (int attempt = 0; attempt < 10; attempt++) {
            Location searchOrigin = getRandomSearchOrigin(world);
            Bukkit.getLogger().info("Attempt " + (attempt + 1) + ": Searching from origin " + searchOrigin.toString());

            // Each attempt starts from a new random origin, so repeated searches can land on
            // different villages instead of finding the same nearest one every time.
            Location loc = world.locateNearestStructure(searchOrigin, StructureType.VILLAGE, 5000, false);

            if (loc == null) {
                Bukkit.getLogger().info("Attempt " + (attempt + 1) + ": No village found");
                continue;
            }

            // Save this as the last found village (even if not plains)
            lastFoundVillage = loc;

            Biome biome = loc.getBlock().getBiome();
            Bukkit.getLogger().info("Attempt " + (attempt + 1) + ": Village found at " + loc.toString() + " with biome " + biome);

            if (biome == Biome.PLAINS) {
                Bukkit.getLogger().info("Plains village found!");
                return loc;
            }
        }

        // After 10 failed attempts, return the last village found (even if not plains)
        Bukkit.getLogger().warning("No plains village found after 10 attempts. Returning last found village: " +
            (lastFoundVillage != null ? lastFoundVillage.toString() : "null"));
        return lastFoundVillage;
    }

    /**
     * Picks X and Z uniformly in -8000..8000 inclusive, since nextInt's upper bound is exclusive,
     * and uses the highest block Y at that column.
     */
    private Location getRandomSearchOrigin(World world) {
        int range = 8000;
        int randomX = ThreadLocalRandom.current().nextInt(-range, range + 1);
        int randomZ = ThreadLocalRandom.current().nextInt(-range, range + 1);
        int y = world.getHighestBlockYAt(randomX, randomZ);
        return new Location(world, randomX, y, randomZ);
    }

    /**
     * Uses the integer midpoint of the arena bounds. With minX=80 and maxX=112, x=96, and adding
     * 0.5 puts the player in the middle of the block, one block above the surface.
     */
    Location getTeamSpawn(TeamArena area, World world) {
        int x = (area.minX + area.maxX) / 2;
        int z = (area.minZ + area.maxZ) / 2;
        int y = world.getHighestBlockYAt(x, z) + 1;
        Bukkit.getLogger().info("Team " + name + " spawn calculated at x=" + x + ", y=" + y + ", z=" + z);
        return new Location(world, x + 0.5, y, z + 0.5);
    }

    /**
     * Matches existing entries by entity type only. The first zombie adds a new entry with count
     * 1, and any later zombie calls collectEntity on that same entry instead.
     */
    public void collectNewEntity(Entity entity) {
        broadcast(ChatColor.GOLD + "New entity collected!");
        for (CollectedEntity e : this.entities) {
            if (e.entity.getType() == entity.getType()) {
                e.collectEntity();
                return;
            }
        }
        entities.add(new CollectedEntity(entity, 1));
    }

    /**
     * Only the first listed member gets the GUI. If that member is offline nothing opens, even
     * when other members are online.
     */
    public void showDialog() {
        // Get the first player of the team
        if (players.isEmpty()) {
            Bukkit.getLogger().warning("Team " + name + " has no players to show dialog to!");
            return;
        }

        UUID firstPlayerUUID = players.get(0);
        Player firstPlayer = Bukkit.getPlayer(firstPlayerUUID);

        if (firstPlayer == null || !firstPlayer.isOnline()) {
            Bukkit.getLogger().warning("First player of team " + name + " is not online!");
            return;
        }

        // Open GUI-based wave configurator
        WaveConfigGUI gui = new WaveConfigGUI(this, firstPlayer);
        gui.open();

        firstPlayer.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "Configure your waves!");
        firstPlayer.sendMessage(ChatColor.GRAY + "Distribute your collected entities across different waves.");
    }

    /**
     * Returns early and leaves arena null if no village is found, so later calls that need the
     * arena must cope with that.
     */
    public void setupArea(Team otherTeam) {
        Bukkit.getLogger().info("=== Starting setupArea for team " + this.name + " ===");

        // Get the overworld
        World world = Bukkit.getWorlds().get(0);
        Bukkit.getLogger().info("World retrieved: " + world.getName());

        // Find a plains village
        Bukkit.getLogger().info("Searching for plains village...");
        Location villageLocation = findPlainsVillage(world);

        if (villageLocation == null) {
            Bukkit.getLogger().warning("Could not find village location for team " + this.name);
            return;
        }

        Bukkit.getLogger().info("Village found at: " + villageLocation.toString());

        // Get the chunk containing the village
        Chunk centerChunk = villageLocation.getChunk();
        int baseChunkX = centerChunk.getX();
        int baseChunkZ = centerChunk.getZ();
        Bukkit.getLogger().info("Center chunk: X=" + baseChunkX + ", Z=" + baseChunkZ);

        // Calculate 3x3 chunk area starting at the village chunk
        // Each chunk is 16x16 blocks
        int minX = baseChunkX * 16;
        int minZ = baseChunkZ * 16;
        int maxX = minX + (16 * 2); // 3 chunks total
        int maxZ = minZ + (16 * 2); // 3 chunks total

        Bukkit.getLogger().info("Arena bounds: minX=" + minX + ", maxX=" + maxX + ", minZ=" + minZ + ", maxZ=" + maxZ);

        // Center Y is 10 blocks above the village
        int centerY = villageLocation.blockY() + 10;
        Bukkit.getLogger().info("Center Y: " + centerY);

        // The arena is registered on this team, with otherTeam as its monster provider.
        TeamArena teamArea = new TeamArena(this, otherTeam, world, minX, maxX, minZ, maxZ, centerY);
        Bukkit.getLogger().info("TeamArena object created");

        this.arena = teamArea;

        // Create barriers around the arena (1 block thick, blue stained glass)
        Bukkit.getLogger().info("Setting up barriers...");

        // Ensure all chunks in the arena are loaded before placing barriers
        int barrierCount = 0;
        // Steps in 16-block chunk strides over the inclusive bounds. With minX=80..112, x=80, 96
        // and 112 map through >>4 to chunks 5, 6 and 7, so every wall column is loaded before
        // blocks are set.
        for (int x = arena.minX; x <= arena.maxX; x += 16) {
            for (int z = arena.minZ; z <= arena.maxZ; z += 16) {
                Chunk chunk = world.getChunkAt(x >> 4, z >> 4);
                if (!chunk.isLoaded()) {
                    chunk.load();
                }
            }
        }

        // Place barriers from centerY up to Y 200
        int minY = arena.centerY;
        int maxY = 200;

        // North and South barriers (along X axis, at minZ and maxZ)
        for (int x = arena.minX; x <= arena.maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                // The false argument sets these blocks without physics updates.
                world.getBlockAt(x, y, arena.minZ).setType(Material.BLUE_STAINED_GLASS, false);
                world.getBlockAt(x, y, arena.maxZ).setType(Material.BLUE_STAINED_GLASS, false);
                barrierCount += 2;
            }
        }

        // East and West barriers (along Z axis, at minX and maxX)
        for (int z = arena.minZ; z <= arena.maxZ; z++) {
            for (int y = minY; y <= maxY; y++) {
                // These two walls use setType's default physics behaviour, unlike the north and
                // south walls.
                world.getBlockAt(arena.minX, y, z).setType(Material.BLUE_STAINED_GLASS);
                world.getBlockAt(arena.maxX, y, z).setType(Material.BLUE_STAINED_GLASS);
                barrierCount += 2;
            }
        }

        Bukkit.getLogger().info("Barriers placed: " + barrierCount + " blocks");
        Bukkit.getLogger().info("Barrier height range: Y " + arena.centerY + " to " + (arena.centerY + 5));

        // Teleport all team players to the center
        Bukkit.getLogger().info("Teleporting " + players.size() + " players...");
        // Every member gets the same centre spawn, which is also forced as their respawn point.
        Location spawnLocation = getTeamSpawn(teamArea, world);
        Bukkit.getLogger().info("Spawn location: " + spawnLocation.toString());

        int teleportedCount = 0;
        for (UUID u : this.players) {
            Player player = Bukkit.getPlayer(u);
            if (player != null) {
                player.teleport(spawnLocation);
                player.setBedSpawnLocation(spawnLocation, true);
                teleportedCount++;
                Bukkit.getLogger().info("Teleported player: " + player.getName());
            } else {
                Bukkit.getLogger().warning("Could not find player with UUID: " + u);
            }
        }

        Bukkit.getLogger().info("Total players teleported: " + teleportedCount);
        Bukkit.getLogger().info("=== Finished setupArea for team " + this.name + " ===");
    }

    /**
     * Replaces the current wave list. Wave numbers are sorted ascending, and numbers with no valid
     * entries are dropped without renumbering, so {1, 3} yields two waves numbered 1 and 3.
     */
    public void finalizeWavesFromConfig(Map<Integer, Map<EntityType, Integer>> config) {
        waves.clear();

        // Sort wave numbers to ensure proper order
        List<Integer> waveNumbers = new ArrayList<>(config.keySet());
        waveNumbers.sort(Integer::compareTo);

        for (Integer waveNumber : waveNumbers) {
            Map<EntityType, Integer> entityCounts = config.get(waveNumber);

            // Skip empty waves
            if (entityCounts == null || entityCounts.isEmpty()) {
                continue;
            }

            // Filter out zero-count, player and non-spawnable entries
            Map<EntityType, Integer> filtered = new HashMap<>();
            for (Map.Entry<EntityType, Integer> entry : entityCounts.entrySet()) {
                // Keeps only positive counts of types that Bukkit can spawn, and excludes players.
                // A wave made only of zero counts is dropped below.
                if (entry.getValue() > 0 && entry.getKey() != EntityType.PLAYER && entry.getKey().isSpawnable()) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }

            // Skip if no valid entities in this wave
            if (filtered.isEmpty()) {
                continue;
            }

            ArenaWave wave = new ArenaWave(waveNumber, filtered);
            waves.add(wave);

            Bukkit.getLogger().info("Queued wave " + waveNumber + " with " + filtered.size() + " entity types");
        }

        if (arena != null) {
            // The arena stores this same list object, not a copy.
            arena.setArenaWaves(waves);
            Bukkit.getLogger().info("Total waves queued for team " + this.name + ": " + waves.size());
        }
    }

    public void addPlayer(UUID uuid) {
        // Ignores a UUID that is already present, so a player cannot be listed twice.
        if (!this.players.contains(uuid)) {
            this.players.add(uuid);
        }
    }

    public void addPlayer(Player player) {
        addPlayer(player.getUniqueId());
    }

    /**
     * Returns false when no online player has that name.
     */
    public boolean addPlayer(String playerName) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            addPlayer(player);
            return true;
        }
        return false;
    }

    public void removePlayer(UUID uuid) {
        this.players.remove(uuid);
    }

    public void removePlayer(Player player) {
        removePlayer(player.getUniqueId());
    }

    /**
     * Returns false when no online player has that name, even if an offline member is listed.
     */
    public boolean removePlayer(String playerName) {
        Player player = Bukkit.getPlayer(playerName);
        if (player != null) {
            removePlayer(player);
            return true;
        }
        return false;
    }

    public boolean hasPlayer(UUID uuid) {
        return this.players.contains(uuid);
    }

    public boolean hasPlayer(Player player) {
        return hasPlayer(player.getUniqueId());
    }

    /**
     * Uses strict comparisons, so a position exactly on minX, maxX, minZ or maxZ counts as out of
     * bounds. For minX=80, x=80.0 is out and x=80.5 is in.
     */
    public boolean isOutOfBounds(Entity entity) {
        double posZ = entity.getZ();
        double posX = entity.getX();

        double arenaMaxX = this.arena.maxX;
        double arenaMinX = this.arena.minX;

        double arenaMaxZ = this.arena.maxZ;
        double arenaMinZ = this.arena.minZ;

        if (arenaMinX < posX && arenaMaxX > posX) {
            if (arenaMinZ < posZ && arenaMaxZ > posZ) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public Integer getPlayerCount() {
        return players.size();
    }
}
