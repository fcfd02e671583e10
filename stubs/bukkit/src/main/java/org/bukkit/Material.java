// Stand-in for Bukkit's Material: the blocks and items that the plugins and the stand-in world use.
package org.bukkit;

public enum Material {
    AIR, DIRT, GRASS_BLOCK, STONE, BLUE_STAINED_GLASS, GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, EMERALD_BLOCK,
    REDSTONE_BLOCK, IRON_BLOCK, BOOK, EMERALD, GOLD_INGOT, BLAZE_ROD, BREWING_STAND, ENDER_PEARL, FERMENTED_SPIDER_EYE,
    PHANTOM_MEMBRANE, ROTTEN_FLESH, SLIME_BALL, SPIDER_EYE, CREEPER_HEAD, SKELETON_SKULL, WITHER_SKELETON_SKULL, ZOMBIE_HEAD,
    CHICKEN_SPAWN_EGG, COW_SPAWN_EGG, PIG_SPAWN_EGG, SHEEP_SPAWN_EGG;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
