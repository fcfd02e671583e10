// Stand-in for Bukkit's Entity: its id, type, place, velocity and flags.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private static int nextId = 1;

    private final int entityId = nextId++;
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean silent;
    private boolean invulnerable;
    private boolean glowing;
    private boolean persistent;
    private boolean customNameVisible;
    private boolean dead;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location.clone();
        this.uniqueId = uniqueId;
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public double getX() {
        return location.getX();
    }

    public double getZ() {
        return location.getZ();
    }

    public boolean teleport(Location location) {
        // Always succeeds here; Bukkit's teleport can return false, for example for an entity that
        // carries passengers.
        this.location = location.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead && !removed;
    }

    public void remove() {
        removed = true;
        getWorld().getEntities().remove(this);
    }

    /** Set by the stand-in server when the entity is killed or brought back. */
    public void setDead(boolean dead) {
        this.dead = dead;
    }
}
