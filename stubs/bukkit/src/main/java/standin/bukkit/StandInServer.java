// Stand-in for the Paper server's start and console: loads a plugin jar and plays it by typed lines.
package standin.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class StandInServer {
    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final CommandSender console;

    /** Reads plugin.yml through the loader, creates the main class with its data folder in pluginsFolder, and enables it. */
    public StandInServer(PrintStream out, ClassLoader loader, File pluginsFolder) throws Exception {
        server = new Server(out);
        world = server.getWorlds().get(0);
        PluginDescriptionFile description;
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(yml);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        server.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
    }

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]).getAbsoluteFile();
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        StandInServer standIn = new StandInServer(System.out, loader, jar.getParentFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            standIn.run(line);
        }
        standIn.stop();
        System.exit(0);
    }

    public void stop() {
        server.getLogger().info("Disabling " + plugin.getDescription().getName());
        plugin.setEnabled(false);
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> server.out.println(server.join(words[1]).getName() + " joined the game");
                case "tick" -> {
                    // The scheduler advances only when a tick line is typed; a real server ticks
                    // on its own, twenty times a second.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        ((StandInScheduler) server.getScheduler()).tick();
                    }
                }
                case "spawn" -> {
                    Entity entity = world.spawnEntity(location(words, 2), EntityType.valueOf(words[1].toUpperCase()));
                    server.out.println("Spawned " + entity.getType() + " with id " + entity.getEntityId());
                }
                case "entities" -> listEntities();
                case "block" -> {
                    Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    server.out.println("Block at " + words[1] + " " + words[2] + " " + words[3] + ": " + block.getType() + " in " + block.getBiome());
                }
                case "console" -> command(console, words);
                default -> {
                    Player player = server.getPlayer(words[0]);
                    if (player == null) {
                        server.out.println("No player " + words[0] + "; lines: join, tick, spawn, entities, block, console /<command>, <player> /<command>|hit|move|click|look");
                    } else if (words[1].startsWith("/")) {
                        command(player, words);
                    } else if (words[1].equals("hit")) {
                        hit(player, words[2]);
                    } else if (words[1].equals("move")) {
                        PlayerMoveEvent event = new PlayerMoveEvent(player, location(words, 2));
                        server.getPluginManager().callEvent(event);
                        if (event.isCancelled()) {
                            server.out.println(player.getName() + " could not move there");
                        } else {
                            player.teleport(event.getTo());
                        }
                    } else if (words[1].equals("click")) {
                        click(player, Integer.parseInt(words[2]), words.length > 3 ? words[3] : "left");
                    } else if (words[1].equals("look")) {
                        look(player);
                    } else {
                        server.out.println("Unknown action " + words[1]);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.out.println("Error: " + e);
        }
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    /** A command that plugin.yml declares; when onCommand returns false, its usage goes to the sender. */
    private void command(CommandSender sender, String[] words) {
        String label = words[1].substring(1);
        // Only the declared name is looked up, so aliases listed in plugin.yml are not found here,
        // unlike Bukkit.
        Map<String, Object> declared = plugin.getDescription().getCommands().get(label.toLowerCase());
        if (declared == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        // The plugin's own onCommand is called directly, so an executor set on the command and any
        // permission declared for it are not used, unlike Bukkit.
        if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args) && declared.get("usage") != null) {
            for (String usage : declared.get("usage").toString().replace("<command>", label).split("\n")) {
                sender.sendMessage(usage);
            }
        }
    }

    /** A melee hit: unless a listener cancels it (an invulnerable target starts cancelled), the target dies. */
    private void hit(Player hitter, String target) {
        Entity victim = target.matches("\\d+")
                ? world.getEntities().stream().filter(e -> e.getEntityId() == Integer.parseInt(target)).findFirst().orElse(null)
                : server.getPlayer(target);
        if (victim == null) {
            server.out.println("No player or entity " + target);
            return;
        }
        EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(hitter, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK);
        damage.setCancelled(victim.isInvulnerable());
        server.getPluginManager().callEvent(damage);
        if (damage.isCancelled()) {
            return;
        }
        server.out.println(name(victim) + " was slain by " + hitter.getName());
        // A hit kills outright here without lowering health; in the game an attack subtracts its
        // damage and only a fatal one causes death.
        victim.setDead(true);
        if (victim instanceof Player player) {
            player.setKiller(hitter);
            server.getPluginManager().callEvent(new PlayerDeathEvent(player));
        } else {
            victim.remove();
            if (victim instanceof LivingEntity living) {
                living.setKiller(hitter);
                server.getPluginManager().callEvent(new EntityDeathEvent(living));
            }
        }
    }

    /** A click of kind left, right, shift-left or shift-right; unless cancelled, it takes the item out of the slot. */
    private void click(Player player, int slot, String kind) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            server.out.println(player.getName() + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(inventory, slot, kind.endsWith("left"), kind.startsWith("shift"));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && inventory.getItem(slot) != null) {
            server.out.println(player.getName() + " took " + inventory.getItem(slot).getType() + " out of slot " + slot);
            // An uncancelled click just empties the slot here, where the game would move the stack
            // to the cursor or, with shift, to the other inventory.
            inventory.setItem(slot, null);
        }
    }

    private void look(Player player) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            server.out.println(player.getName() + " has no inventory open");
            return;
        }
        server.out.println(inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.out.println("slot " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
            }
        }
    }

    private static String name(Entity entity) {
        return entity instanceof Player player ? player.getName() : entity.getType() + " " + entity.getEntityId();
    }

    private void listEntities() {
        List<Entity> all = new ArrayList<>(server.getOnlinePlayers());
        all.addAll(world.getEntities());
        for (Entity entity : all) {
            Location at = entity.getLocation();
            StringBuilder line = new StringBuilder(String.format("%s %s at %.1f %.1f %.1f", name(entity), entity.getType(), at.getX(), at.getY(), at.getZ()));
            if (entity instanceof Player player) {
                line.append(' ').append(player.getGameMode());
            }
            if (entity instanceof LivingEntity living) {
                for (PotionEffect effect : living.getActivePotionEffects()) {
                    line.append(' ').append(effect.getType()).append('(').append(effect.getDuration()).append(" ticks)");
                }
                line.append(living.hasAI() ? "" : " AI-off").append(living.isCollidable() ? " collidable" : "");
            }
            line.append(entity.isSilent() ? " silent" : "").append(entity.isInvulnerable() ? " invulnerable" : "")
                    .append(entity.isGlowing() ? " glowing" : "").append(entity.isDead() ? " dead" : "");
            server.out.println(line);
        }
    }
}
