// Stand-in for Bukkit's Mob.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType type, Location location) {
        super(type, location, UUID.randomUUID());
    }

    public LivingEntity getTarget() {
        return target;
    }

    /**
     * Only stores the target, unlike Bukkit, where setting a mob's target makes it go after that
     * entity.
     */
    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
