// Stand-in for Minecraft's Registries (intermediary class_7923): the item registry with a few vanilla items.
package net.minecraft;

public final class class_7923 {
    public static final class_7922 field_41178 = new class_7922(
            "stone", "dirt", "grass_block", "oak_planks", "torch", "diamond", "diamond_sword", "apple", "bread");
}
