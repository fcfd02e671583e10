/*
 * Lets one player split their team's collected entities across five waves through a 54-slot chest
 * menu, then writes the result onto the team. The constructor prepares an empty count map for each
 * wave and a zero allocation count for each entity type, then builds the inventory with itself as
 * holder. Clicks go to handleClick, which switches the shown wave, changes counts, confirms or
 * cancels. After each change, updateInventory redraws every slot from the two maps. Confirming
 * rebuilds the team's wave list and hands it the per-wave map.
 */
package net.cyviro.axolotopia.mobArmyBattle.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyviro.axolotopia.mobArmyBattle.CollectedEntity;
import net.cyviro.axolotopia.mobArmyBattle.Team;
import net.cyviro.axolotopia.mobArmyBattle.arena.ArenaWave;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for configuring waves and distributing captured entities
 */
public class WaveConfigGUI implements InventoryHolder {
    /**
     * The team whose entities are distributed and whose wave list and wave config are replaced on
     * confirm.
     */
    private final Team team;
    /**
     * The player who edits the menu; click sounds and feedback messages go only to them.
     */
    private final Player player;
    private Inventory inventory;
    /**
     * The wave that entity clicks change, kept between 1 and MAX_WAVES because it is only set from
     * the tab slots.
     */
    private int currentWave = 1;
    /**
     * The tab slots 45–49 are fixed in handleClick, so the menu has room for five tabs.
     */
    private static final int MAX_WAVES = 5;

    // Allocated totals per entity type across all waves, and the per-wave configurations
    private Map<EntityType, Integer> allocatedEntities = new HashMap<>();
    private Map<Integer, Map<EntityType, Integer>> waveConfigurations = new HashMap<>();

    public WaveConfigGUI(Team team, Player player) {
        this.team = team;
        this.player = player;

        // Initialize wave configurations
        for (int i = 1; i <= MAX_WAVES; i++) {
            // Each wave gets its own map up front, so later get(wave) calls for waves 1–5 never
            // return null.
            waveConfigurations.put(i, new HashMap<>());
        }

        // Track allocated entities
        for (CollectedEntity ce : team.entities) {
            // Allocation starts at zero for every collected type, so each type can start with its
            // full collected amount available.
            allocatedEntities.put(ce.entity.getType(), 0);
        }

        createInventory();
    }

    private void createInventory() {
        // The title shows the wave at creation time, which is wave 1, because the constructor sets
        // currentWave to 1 before building the inventory.
        inventory = Bukkit.createInventory(this, 54,
                ChatColor.DARK_PURPLE + "Wave " + currentWave + " Configuration");
        updateInventory();
    }

    private void updateInventory() {
        // All displayed counts live in item names and lore, so the whole menu is cleared and
        // rebuilt after each change instead of patching single items.
        inventory.clear();

        // Display collected entities for distribution (slots 10-16)
        int slot = 10;
        for (CollectedEntity ce : team.entities) {
            // Only the first seven entities get a slot, matching the 10–16 range that handleClick
            // accepts.
            if (slot > 16) break;

            EntityType type = ce.entity.getType();
            int total = ce.amount;
            int allocated = allocatedEntities.getOrDefault(type, 0);
            // Available is counted over all waves, not just this one: collected 12 with 5 placed
            // in any waves leaves 7.
            int available = total - allocated;
            int inCurrentWave = waveConfigurations.get(currentWave).getOrDefault(type, 0);

            ItemStack item = new ItemStack(getEntityMaterial(type));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.YELLOW + formatEntityName(type));
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.GRAY + "Total collected: " + ChatColor.WHITE + total);
                lore.add(ChatColor.GRAY + "Available: " + ChatColor.GREEN + available);
                lore.add(ChatColor.GRAY + "In this wave: " + ChatColor.AQUA + inCurrentWave);
                lore.add("");
                lore.add(ChatColor.GOLD + "Left-click: " + ChatColor.WHITE + "Add 1");
                lore.add(ChatColor.GOLD + "Right-click: " + ChatColor.WHITE + "Remove 1");
                lore.add(ChatColor.GOLD + "Shift-Left: " + ChatColor.WHITE + "Add 10");
                lore.add(ChatColor.GOLD + "Shift-Right: " + ChatColor.WHITE + "Remove 10");
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            inventory.setItem(slot, item);
            slot++;
        }

        // Display wave tabs (slots 45-49)
        for (int wave = 1; wave <= MAX_WAVES; wave++) {
            ItemStack waveItem = new ItemStack(wave == currentWave ?
                    Material.LIME_STAINED_GLASS_PANE : Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta meta = waveItem.getItemMeta();
            if (meta != null) {
                meta.setDisplayName((wave == currentWave ? ChatColor.GREEN : ChatColor.GRAY) + "Wave " + wave);
                List<String> lore = new ArrayList<>();

                Map<EntityType, Integer> waveConfig = waveConfigurations.get(wave);
                // Sums the counts of every type in this wave for the tab's "Entities" line.
                int totalInWave = waveConfig.values().stream().mapToInt(Integer::intValue).sum();
                lore.add(ChatColor.GRAY + "Entities: " + ChatColor.WHITE + totalInWave);

                if (!waveConfig.isEmpty()) {
                    lore.add("");
                    for (Map.Entry<EntityType, Integer> entry : waveConfig.entrySet()) {
                        lore.add(ChatColor.YELLOW + formatEntityName(entry.getKey()) +
                                ChatColor.GRAY + ": " + ChatColor.WHITE + entry.getValue());
                    }
                }
                meta.setLore(lore);
                waveItem.setItemMeta(meta);
            }
            // Tabs take slots in wave order, so wave 3 lands in slot 45 + 2 = 47.
            inventory.setItem(45 + (wave - 1), waveItem);
        }

        // Confirm button (slot 51)
        ItemStack confirmItem = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta confirmMeta = confirmItem.getItemMeta();
        if (confirmMeta != null) {
            confirmMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "CONFIRM WAVES");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Save wave configuration");
            confirmMeta.setLore(lore);
            confirmItem.setItemMeta(confirmMeta);
        }
        // Slot 51 must match the confirm check in handleClick.
        inventory.setItem(51, confirmItem);

        // Cancel button (slot 53)
        ItemStack cancelItem = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta cancelMeta = cancelItem.getItemMeta();
        if (cancelMeta != null) {
            cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "CANCEL");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Close without saving");
            cancelMeta.setLore(lore);
            cancelItem.setItemMeta(cancelMeta);
        }
        // Slot 53 must match the cancel check in handleClick.
        inventory.setItem(53, cancelItem);

        // Info item (slot 4)
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        if (infoMeta != null) {
            infoMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Wave Configuration");
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Distribute your collected");
            lore.add(ChatColor.GRAY + "entities across waves");
            lore.add("");
            lore.add(ChatColor.YELLOW + "Total waves: " + ChatColor.WHITE + MAX_WAVES);
            lore.add(ChatColor.YELLOW + "Current wave: " + ChatColor.WHITE + currentWave);
            infoMeta.setLore(lore);
            infoItem.setItemMeta(infoMeta);
        }
        inventory.setItem(4, infoItem);
    }

    /**
     * Routes a clicked slot to its action. The order matters only for clarity because the slot
     * ranges do not overlap, and clicks on any other slot do nothing.
     */
    public void handleClick(int slot, boolean isLeftClick, boolean isShiftClick) {
        // Handle wave tab selection
        if (slot >= 45 && slot < 50) {
            // Slot 45 maps to wave 1 and slot 49 maps to wave 5.
            int wave = slot - 44;
            // Inside the 45–49 range, wave is always 1–5, so this check passes for every tab.
            if (wave <= MAX_WAVES) {
                currentWave = wave;
                updateInventory();
                player.playSound(player.getLocation(), "ui.button.click", 1f, 1f);
            }
            return;
        }

        // Handle confirm
        if (slot == 51) {
            confirmWaves();
            return;
        }

        // Handle cancel
        if (slot == 53) {
            // Closing drops the edits because nothing is written to the team. The two maps stay
            // only in this object.
            player.closeInventory();
            player.sendMessage(ChatColor.RED + "Wave configuration cancelled.");
            return;
        }

        // Handle entity distribution
        if (slot >= 10 && slot <= 16) {
            // Slot to entity index follows the display order in updateInventory: slot 12 is the
            // third entity in team.entities.
            int entityIndex = slot - 10;
            // A click on an empty slot past the last shown entity is ignored.
            if (entityIndex >= team.entities.size()) return;

            CollectedEntity ce = team.entities.get(entityIndex);
            EntityType type = ce.entity.getType();

            // Shift moves ten at a time. The add and remove methods clamp it, so a shift-click may
            // move fewer.
            int amount = isShiftClick ? 10 : 1;

            // Any click that is not a left click counts as removal.
            if (isLeftClick) {
                // Add to current wave
                addEntitiesToWave(type, amount);
            } else {
                // Remove from current wave
                removeEntitiesFromWave(type, amount);
            }

            updateInventory();
            player.playSound(player.getLocation(), "ui.button.click", 1f, 1f);
        }
    }

    private void addEntitiesToWave(EntityType type, int amount) {
        CollectedEntity ce = team.entities.stream()
                .filter(e -> e.entity.getType() == type)
                .findFirst()
                .orElse(null);

        if (ce == null) return;

        int total = ce.amount;
        int allocated = allocatedEntities.getOrDefault(type, 0);
        int available = total - allocated;

        // Clamps to what is left: with 7 available, shift-left adds min(10, 7) = 7. With 0
        // available, the player is told none remain.
        int toAdd = Math.min(amount, available);

        if (toAdd > 0) {
            Map<EntityType, Integer> waveConfig = waveConfigurations.get(currentWave);
            int currentInWave = waveConfig.getOrDefault(type, 0);
            waveConfig.put(type, currentInWave + toAdd);
            // Both maps rise by the same amount, so allocatedEntities stays equal to the sum of
            // this type over all waves.
            allocatedEntities.put(type, allocated + toAdd);

            player.sendMessage(ChatColor.GREEN + "Added " + toAdd + " " +
                    formatEntityName(type) + " to wave " + currentWave);
        } else {
            player.sendMessage(ChatColor.RED + "No more " + formatEntityName(type) + " available!");
        }
    }

    private void removeEntitiesFromWave(EntityType type, int amount) {
        Map<EntityType, Integer> waveConfig = waveConfigurations.get(currentWave);
        int currentInWave = waveConfig.getOrDefault(type, 0);

        // Clamps to what this wave holds: with 3 here, shift-right removes min(10, 3) = 3.
        int toRemove = Math.min(amount, currentInWave);

        if (toRemove > 0) {
            int newAmount = currentInWave - toRemove;
            if (newAmount > 0) {
                waveConfig.put(type, newAmount);
            } else {
                // Entries that reach zero are removed, so an emptied wave's map becomes empty and
                // confirmWaves skips that wave.
                waveConfig.remove(type);
            }

            int allocated = allocatedEntities.getOrDefault(type, 0);
            // Frees the removed units so they count as available again for any wave.
            allocatedEntities.put(type, allocated - toRemove);

            player.sendMessage(ChatColor.YELLOW + "Removed " + toRemove + " " +
                    formatEntityName(type) + " from wave " + currentWave);
        } else {
            player.sendMessage(ChatColor.RED + "No " + formatEntityName(type) + " in this wave!");
        }
    }

    private void confirmWaves() {
        // Clear existing waves
        team.waves.clear();

        // Create ArenaWave objects
        for (int wave = 1; wave <= MAX_WAVES; wave++) {
            Map<EntityType, Integer> waveConfig = waveConfigurations.get(wave);
            // Only waves with at least one entity become ArenaWave entries, numbered by their tab,
            // so the list can have gaps such as waves 1 and 4.
            if (!waveConfig.isEmpty()) {
                ArenaWave arenaWave = new ArenaWave(wave, new HashMap<>());
                team.waves.add(arenaWave);

                // Announce the wave configuration to the team
                team.broadcast(ChatColor.GREEN + "Wave " + wave + " configured:");
                for (Map.Entry<EntityType, Integer> entry : waveConfig.entrySet()) {
                    team.broadcast(ChatColor.YELLOW + "  - " + formatEntityName(entry.getKey()) +
                            ": " + ChatColor.WHITE + entry.getValue());
                }
            }
        }

        player.closeInventory();
        player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "Wave configuration saved!");
        team.broadcast(ChatColor.GOLD + player.getName() + " has configured the waves!");

        // Store the per-wave entity configuration on the team
        team.waveEntityConfig = waveConfigurations;
    }

    private Material getEntityMaterial(EntityType type) {
        // Map entity types to appropriate GUI display items
        Material spawnEgg = Material.getMaterial(type.name() + "_SPAWN_EGG");
        if (spawnEgg == null) {
            spawnEgg = Material.DIRT;
        }

        // The listed types get a themed icon. Every other type uses the spawn egg, or DIRT when
        // there is none.
        return switch (type) {
            case ZOMBIE -> Material.ZOMBIE_HEAD;
            case SKELETON -> Material.SKELETON_SKULL;
            case CREEPER -> Material.CREEPER_HEAD;
            case SPIDER -> Material.SPIDER_EYE;
            case ENDERMAN -> Material.ENDER_PEARL;
            case BLAZE -> Material.BLAZE_ROD;
            case WITCH -> Material.BREWING_STAND;
            case PIGLIN -> Material.GOLD_INGOT;
            case PHANTOM -> Material.PHANTOM_MEMBRANE;
            case SLIME -> Material.SLIME_BALL;
            case CAVE_SPIDER -> Material.FERMENTED_SPIDER_EYE;
            case SILVERFISH -> Material.STONE;
            case ZOMBIFIED_PIGLIN -> Material.ROTTEN_FLESH;
            case WITHER_SKELETON -> Material.WITHER_SKELETON_SKULL;
            case IRON_GOLEM -> Material.IRON_BLOCK;
            case VILLAGER -> Material.EMERALD;
            default -> spawnEgg;
        };
    }

    private String formatEntityName(EntityType type) {
        // Turns an enum name into a title: CAVE_SPIDER becomes "CAVE SPIDER", then "Cave Spider".
        String name = type.name().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            formatted.append(word.substring(0, 1).toUpperCase())
                    .append(word.substring(1).toLowerCase())
                    .append(" ");
        }
        // Trim removes the space left after the last word.
        return formatted.toString().trim();
    }

    public void open() {
        // Shows the inventory built in the constructor, which updateInventory keeps current.
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        // Returns the menu's inventory, so code holding only the inventory can reach this GUI
        // through its holder.
        return inventory;
    }

    public Team getTeam() {
        return team;
    }
}
