// Stand-in for Bukkit's LivingEntity: potion effects that run out by server ticks, AI, collision and killer.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    /** The tick at which each effect runs out. */
    private final Map<PotionEffectType, Long> effectEnds = new EnumMap<>(PotionEffectType.class);
    private boolean ai = true;
    private boolean collidable = true;
    private Player killer;

    public LivingEntity(EntityType type, Location location, UUID uniqueId) {
        super(type, location, uniqueId);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effectEnds.put(effect.getType(), Bukkit.getCurrentTick() + (long) effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effectEnds.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        effectEnds.values().removeIf(end -> end <= Bukkit.getCurrentTick());
        List<PotionEffect> effects = new ArrayList<>();
        // Each effect comes back with amplifier 0 because only its type and end tick are kept;
        // Bukkit keeps the effect's amplifier.
        effectEnds.forEach((type, end) -> effects.add(new PotionEffect(type, (int) Math.min(end - Bukkit.getCurrentTick(), Integer.MAX_VALUE), 0)));
        return effects;
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
