// Stand-in for Bukkit's EntityType: a few entity types, with whether they live and can be spawned.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true, false), ARROW(false, true),
    BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDERMAN, IRON_GOLEM, PHANTOM, PIG, PIGLIN, SHEEP, SILVERFISH,
    SKELETON, SLIME, SPIDER, VILLAGER, WITCH, WITHER_SKELETON, ZOMBIE, ZOMBIFIED_PIGLIN;

    private final boolean alive;
    private final boolean spawnable;

    EntityType() {
        this(true, true);
    }

    EntityType(boolean alive, boolean spawnable) {
        this.alive = alive;
        this.spawnable = spawnable;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isSpawnable() {
        return spawnable;
    }
}
