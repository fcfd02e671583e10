/*
 * Holds one wave's spawn plan: its wave number and the count of each entity type to spawn. The
 * given map is stored directly.
 */
package net.cyviro.axolotopia.mobArmyBattle.arena;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.EntityType;

public class ArenaWave {
    public Integer waveNr;
    public Map<EntityType, Integer> entityCounts = new HashMap<>(); // EntityType -> Amount to spawn

    public ArenaWave(Integer waveNr, Map<EntityType, Integer> entityCounts) {
        this.waveNr = waveNr;
        this.entityCounts = entityCounts;
    }
}
