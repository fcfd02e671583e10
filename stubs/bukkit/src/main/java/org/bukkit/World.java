// Stand-in for Bukkit's World: flat ground at y 64, villages every 256 blocks in biomes of 2048-block squares, placed blocks, chunks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;

public class World {
    private final String name;
    private static final int GROUND = 64;
    private static final int VILLAGE_SPACING = 256;

    private final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, Chunk> chunks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // Always returns this fixed point, whereas Bukkit returns the spawn location set for the
        // world.
        return new Location(this, 0.5, 65, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < GROUND ? Material.DIRT : y == GROUND ? Material.GRASS_BLOCK : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public Biome getBiomeAt(int x, int z) {
        Biome[] biomes = Biome.values();
        return biomes[Math.floorMod(Math.floorDiv(x, 2048) * 3 + Math.floorDiv(z, 2048) * 2, biomes.length)];
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = 319;
        while (y > -64 && getTypeAt(x, y, z) == Material.AIR) {
            y--;
        }
        return y;
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(List.of(x, z), key -> new Chunk(x, z));
    }

    /** The nearest village within the radius, given in chunks, at its ground. */
    public Location locateNearestStructure(Location origin, StructureType type, int radius, boolean findUnexplored) {
        // The structure type and findUnexplored are ignored, so every query snaps to the nearest
        // point of one village grid; Bukkit searches for the given type.
        int x = Math.floorDiv((int) Math.floor(origin.getX()) + VILLAGE_SPACING / 2 - 8, VILLAGE_SPACING) * VILLAGE_SPACING + 8;
        int z = Math.floorDiv((int) Math.floor(origin.getZ()) + VILLAGE_SPACING / 2 - 8, VILLAGE_SPACING) * VILLAGE_SPACING + 8;
        if (Math.max(Math.abs(x - origin.getX()), Math.abs(z - origin.getZ())) > radius * 16.0) {
            return null;
        }
        return new Location(this, x, getHighestBlockYAt(x, z), z);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        if (!type.isSpawnable()) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        // Every living type becomes a plain Mob here, whereas Bukkit gives each entity type its
        // own class.
        Entity entity = type.isAlive() ? new Mob(type, location) : new Entity(type, location);
        entities.add(entity);
        return entity;
    }
}
