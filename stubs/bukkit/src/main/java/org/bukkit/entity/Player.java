// Stand-in for Bukkit's Player: what it receives is printed with its name.
package org.bukkit.entity;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private Location bedSpawnLocation;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        // Always true in this stub; Bukkit reports whether the player is still connected.
        return true;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().out.println("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade-in, stay and fade-out are ignored; Bukkit uses them to time the title.
        Bukkit.getServer().out.println("[" + name + " title] " + title + " | " + subtitle);
    }

    public void sendActionBar(String message) {
        Bukkit.getServer().out.println("[" + name + " actionbar] " + message);
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().out.println("[" + name + " inventory] " + inventory.getTitle());
    }

    public void closeInventory() {
        openInventory = null;
        Bukkit.getServer().out.println("[" + name + " inventory] closed");
    }

    /**
     * Does nothing here, whereas Bukkit plays the sound for this player.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
    }

    public Location getBedSpawnLocation() {
        return bedSpawnLocation;
    }

    public void setBedSpawnLocation(Location location, boolean force) {
        bedSpawnLocation = location;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Brings a dead player back at its bed spawn, or else at the world spawn. */
        public void respawn() {
            if (isDead()) {
                setDead(false);
                teleport(bedSpawnLocation != null ? bedSpawnLocation : getWorld().getSpawnLocation());
                Bukkit.getServer().out.println(name + " respawned");
            }
        }
    }
}
