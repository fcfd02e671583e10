/*
 * Tests play the MobArmyBattle flow through StandInServer text lines. Teams are set with /mbteam,
 * and a /start countdown collects each kill for the killer's team. Time-up opens a wave
 * configurator that is driven by "click <slot>" lines with an optional right, shift-left or
 * shift-right. /ready then builds an arena for each team, in which the other team's waves spawn.
 * The helpers build on each other: kill spawns and hits one mob, collect runs the countdown with
 * four kills, and fight adds the configurator clicks and /ready.
 */
package net.cyviro.axolotopia.mobArmyBattle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.bukkit.StandInServer;

/** Each test runs the plugin in a new stand-in server that loads it from plugin.yml. */
class MobArmyBattleTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final StandInServer server;

    MobArmyBattleTest() throws Exception {
        // Deleting the file first lets the enable test prove that the plugin writes it again,
        // because files in target/plugins outlive each server.
        new File("target/plugins/bStats/config.yml").delete();
        server = new StandInServer(new PrintStream(output, true), getClass().getClassLoader(), new File("target/plugins"));
    }

    private String type(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString();
    }

    private static World world() {
        return Bukkit.getWorlds().get(0);
    }

    private static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    /**
     * The last entity in the world list is taken to be the mob just spawned at 5 65 5; the
     * returned text holds only what the hit printed.
     */
    private String kill(String killer, String entityType) {
        type("spawn " + entityType + " 5 65 5");
        List<Entity> entities = world().getEntities();
        return type(killer + " hit " + entities.get(entities.size() - 1).getEntityId());
    }

    /** The glowing wave mobs in the arena of the given player's team. */
    private static List<Entity> arenaMobs(String name) {
        // The bed spawn that /ready sets is taken as the arena centre, and glowing entities within
        // 16 blocks of it on x and z count as wave mobs.
        Location at = player(name).getBedSpawnLocation();
        return world().getEntities().stream().filter(e -> e.isGlowing() && Math.abs(e.getX() - at.getX()) <= 16 && Math.abs(e.getZ() - at.getZ()) <= 16).toList();
    }

    /** Teams 1 (alice, bob) and 2 (carol), a one-second countdown with alice's zombies and carol's cow and skeleton collected, then time up. */
    private void collect() {
        type("join alice", "join bob", "join carol", "alice /mbteam add 1 alice", "alice /mbteam add 1 bob", "alice /mbteam add 2 carol", "alice /start 00:00:01");
        kill("alice", "zombie");
        kill("bob", "zombie");
        kill("carol", "cow");
        kill("carol", "skeleton");
        // 41 ticks carry the one-second countdown to time-up, as the time-up test below checks
        // with the same lines.
        type("tick 41");
    }

    /** Team 1 fights carol's waves 2 (skeleton) and 3 (cow); team 2 fights alice's waves 1 and 2 (a zombie each). */
    private String fight() {
        collect();
        // alice puts one zombie into each of waves 1 and 2 with 10, 46 and 10, and confirms with
        // 51; carol's clicks give the waves named above, and alice's /ready alone then starts the
        // fight.
        return type("alice click 10", "alice click 46", "alice click 10", "alice click 51",
                "carol click 46", "carol click 11", "carol click 47", "carol click 10", "carol click 51", "alice /ready");
    }

    @Test
    void enableCreatesTeamsRegistersListenersAndWritesBStatsConfig() {
        assertTrue(output.toString().contains("[INFO] [MobArmyBattle] MobArmyBattle Plugin by alex_dev enabled!"));
        assertTrue(new File("target/plugins/bStats/config.yml").isFile());
        // Both teams exist right after enable, team 1 in red and team 2 in green, each with no
        // players.
        assertEquals("alice joined the game\n[alice] §aTeams:\n[alice]  - §c1 §7(Players: 0)\n[alice]  - §a2 §7(Players: 0)\n",
                type("join alice", "alice /mbteam list"));
        // Any hit fires the damage listener, so its log line proves the listener was registered.
        assertTrue(kill("alice", "zombie").contains("Damage event"));
    }

    @Test
    void mbteamAddsRemovesListsAndAnswersMistakes() {
        type("join alice", "join bob");
        assertEquals("[alice] §aAdded §ebob§a to team §c1\n", type("alice /mbteam add 1 bob"));
        assertTrue(type("alice /mbteam list").contains("§c1 §7(Players: 1)"));
        assertEquals("[alice] §aRemoved §ebob§a from team §a2\n", type("alice /mbteam remove 2 bob"));
        type("alice /mbteam remove 1 bob");
        assertTrue(type("alice /mbteam list").contains("§c1 §7(Players: 0)"));
        assertTrue(type("alice /mbteam").startsWith("[alice] §cUsage: /team <add|list> ..."));
        assertEquals("[alice] §cUsage: /team add <team> <player>\n", type("alice /mbteam add 1"));
        assertEquals("[alice] §cUsage: /team remove <team> <player>\n", type("alice /mbteam remove 1"));
        assertEquals("[alice] §cThis team does not exist\n", type("alice /mbteam add 3 bob"));
        assertEquals("[alice] §cUnknown subcommand. Use create, add, remove, or list.\n", type("alice /mbteam create"));
        assertEquals("[console] §cThis command can only be used by players!\n", type("console /mbteam list"));
    }

    @Test
    void startCountsDownInEveryActionBarAndTimerAddsMinutes() {
        type("join alice", "join bob");
        assertEquals("[alice] §aCountdown started: 00:00:05\n", type("alice /start 00:00:05"));
        assertEquals("[alice actionbar] §c§l00:00:05\n[bob actionbar] §c§l00:00:05\n", type("tick"));
        assertEquals("[alice] Added 1 minutes to the timer\n", type("alice /timer add 1m"));
        // The countdown started at 5 seconds and adding 1m makes 65, so one second later the bar
        // shows 00:01:04.
        assertTrue(type("tick 20").contains("[bob actionbar] §c§l00:01:04"));
        assertEquals("[alice] §cInvalid format. Use HH:MM:SS\n", type("alice /start 00:05"));
        assertEquals("[alice] §cInvalid numbers. Use HH:MM:SS\n", type("alice /start 00:aa:05"));
        // A value without the m unit is refused, and a value with the unit but no number gets the
        // number error on the next line.
        assertEquals("[alice] Unknown time format, use e.g. 5m for five minutes\n", type("alice /timer add 5"));
        assertEquals("[alice] Invalid number format\n", type("alice /timer add xm"));
        assertEquals("[alice] §cUsage: /timer add <time>\n", type("alice /timer"));
        assertEquals("[alice] /timer add <minutes>m\n", type("alice /timer set 5m"));
    }

    @Test
    void killsAreCollectedByTypeForTheKillersTeamOnlyDuringTheCountdown() {
        type("join dave");
        collect();
        String look = type("alice look");
        // alice and bob each killed one zombie for team 1, so the zombie slot shows 2; team 1
        // collected no skeleton, so slot 11 is empty for alice but holds carol's skull.
        assertTrue(look.contains("slot 10: ZOMBIE_HEAD §eZombie [§7Total collected: §f2"));
        assertFalse(look.contains("slot 11"));
        assertTrue(type("carol look").contains("slot 11: SKELETON_SKULL"));
        // After time-up kills are no longer collected, and during a new countdown dave's kill is
        // not collected because he is on no team.
        assertFalse(kill("alice", "zombie").contains("collected"));
        assertFalse(type("alice /start 00:00:01").isEmpty());
        assertFalse(kill("dave", "zombie").contains("collected"));
    }

    @Test
    void timeUpShowsTitleAndOpensTheConfiguratorForEachTeamsFirstPlayer() {
        type("join alice", "join bob", "join carol", "alice /mbteam add 1 alice", "alice /mbteam add 1 bob", "alice /mbteam add 2 carol", "alice /start 00:00:01");
        String timeUp = type("tick 41");
        for (String name : List.of("alice", "bob", "carol")) {
            assertTrue(timeUp.contains("[" + name + " title] Time is up | "));
        }
        // Only the first player of each team gets the configurator, alice for team 1 and carol for
        // team 2, and bob does not.
        assertTrue(timeUp.contains("[alice inventory] §5Wave 1 Configuration"));
        assertTrue(timeUp.contains("[carol inventory] §5Wave 1 Configuration"));
        assertFalse(timeUp.contains("[bob inventory]"));
        // bob's /waveconf opens the configurator again for alice, his team's first player, until
        // /ready, after which it prints nothing.
        assertTrue(type("bob /waveconf").contains("[alice inventory] §5Wave 1 Configuration"));
        type("alice /ready");
        assertEquals("", type("bob /waveconf"));
    }

    @Test
    void configuratorClicksKeepWithinWhatIsAvailableAndInTheWave() {
        collect();
        // Two zombies were collected for team 1, so shift-left puts both into wave 1 and a third
        // click finds none left; after 46 moves to another wave the count is still used up.
        assertEquals("[alice] §aAdded 2 Zombie to wave 1\n", type("alice click 10 shift-left"));
        assertEquals("[alice] §cNo more Zombie available!\n", type("alice click 10"));
        assertEquals("[alice] §cNo more Zombie available!\n", type("alice click 46", "alice click 10"));
        // Still on the wave reached by 46, which holds no zombie; 45 goes back to wave 1, where
        // right and shift-right each take one of its two zombies off.
        assertEquals("[alice] §cNo Zombie in this wave!\n", type("alice click 10 right"));
        assertEquals("[alice] §eRemoved 1 Zombie from wave 1\n", type("alice click 45", "alice click 10 right"));
        assertEquals("[alice] §eRemoved 1 Zombie from wave 1\n", type("alice click 10 shift-right"));
        assertTrue(type("alice click 4", "alice look").contains("slot 4: BOOK"));
        String confirmed = type("alice click 10", "alice click 49", "alice click 10", "alice click 51");
        // Confirming with 51 tells every team member each configured wave and who configured it.
        assertTrue(confirmed.contains("[bob] §aWave 1 configured:") && confirmed.contains("[bob] §aWave 5 configured:") && confirmed.contains("[bob] §e  - Zombie: §f1"));
        assertTrue(confirmed.contains("[bob] §6alice has configured the waves!"));
        // Slot 53 closes carol's configurator and cancels it.
        assertEquals("[carol inventory] closed\n[carol] §cWave configuration cancelled.\n", type("carol click 53"));
    }

    @Test
    void bpOpensTheTeamBackpackAndAnswersPlayersOnNoTeamWithUsage() {
        type("join alice", "join dave", "alice /mbteam add 1 alice");
        assertEquals("[alice inventory] Backpack - 1\n", type("alice /bp"));
        // dave is on no team and only gets the usage line.
        assertEquals("[dave] /bp\n", type("dave /bp"));
    }

    @Test
    void readyBuildsAnArenaAtAVillageForEachTeamAndStartsTheOtherTeamsWaves() {
        assertTrue(fight().contains("[alice] §cFirst wave started!"));
        // alice and bob share team 1's arena centre, carol is placed at another centre, and
        // alice's bed spawn is that centre.
        Location centre = player("alice").getLocation();
        assertEquals(centre.getX(), player("bob").getLocation().getX());
        assertNotEquals(centre.getX(), player("carol").getLocation().getX());
        assertEquals(centre.getX(), player("alice").getBedSpawnLocation().getX());
        // The arena runs from centre − 16.5 to centre + 16.5: for a centre x of 48.5 minX is 32, a
        // chunk edge, as the floorMod check demands.
        int minX = (int) (centre.getX() - 16.5);
        int minZ = (int) (centre.getZ() - 16.5);
        assertEquals(0, Math.floorMod(minX, 16));
        // These lines sample the walls: air at y 73 and glass at y 74 at x offset 0, glass at y
        // 200 at z offset 32, and air at y 201 at x offset 32.
        assertEquals(Material.AIR, world().getBlockAt(minX, 73, minZ + 3).getType());
        assertEquals(Material.BLUE_STAINED_GLASS, world().getBlockAt(minX, 74, minZ + 3).getType());
        assertEquals(Material.BLUE_STAINED_GLASS, world().getBlockAt(minX + 3, 200, minZ + 32).getType());
        assertEquals(Material.AIR, world().getBlockAt(minX + 32, 201, minZ + 3).getType());
        // Team 1's arena holds carol's first wave, one skeleton, and carol's arena holds alice's
        // first wave, a zombie.
        assertEquals(EntityType.SKELETON, arenaMobs("alice").get(0).getType());
        assertEquals(1, arenaMobs("alice").size());
        assertEquals(EntityType.ZOMBIE, arenaMobs("carol").get(0).getType());
    }

    @Test
    void fightKeepsPlayersInTheArenaAndEndsWithOneWinnerOnce() {
        fight();
        Location centre = player("alice").getLocation();
        // 16.5 from the centre lies past the wall at offset 32, so the move is refused; 15.5 stays
        // inside and goes through.
        assertEquals("alice could not move there\n", type("alice move " + (centre.getX() + 16.5) + " 65 " + centre.getZ()));
        type("alice move " + (centre.getX() + 15.5) + " 65 " + centre.getZ());
        assertEquals(centre.getX() + 15.5, player("alice").getX());
        // Killing the only skeleton ends wave 1 and starts carol's second and last wave for both
        // team 1 players, and killing that wave's mob wins.
        String next = type("alice hit " + arenaMobs("alice").get(0).getEntityId());
        assertTrue(next.contains("[alice] §aWave 1 complete!"));
        assertTrue(next.contains("[bob] §6Wave 2 of 2 has started!"));
        String won = type("alice hit " + arenaMobs("alice").get(0).getEntityId());
        assertTrue(won.contains("[bob title] §a§lVICTORY! | §eYou finished first!"));
        assertTrue(won.contains("[carol title] §c§lDEFEAT | §7The other team finished first!"));
        assertTrue(won.contains("[broadcast] §a§lBATTLE COMPLETE!\n[broadcast] §eWinner: §cTeam 1"));
        // The battle is already over, so carol's kill prints no wave or battle message.
        String after = type("carol hit " + arenaMobs("carol").get(0).getEntityId());
        assertFalse(after.contains("BATTLE COMPLETE") || after.contains("Wave"));
    }

    @Test
    void playerKilledInTheFightSpectatesForFifteenSecondsThenPlaysOn() {
        // Before any fight alice stays dead: two ticks later nothing has revived her.
        type("join alice", "join carol", "carol hit alice", "tick 2");
        assertTrue(player("alice").isDead());
        type("alice /mbteam add 1 alice", "alice /mbteam add 2 carol", "alice /ready");
        Location spawn = player("alice").getBedSpawnLocation();
        // Killed in the fight, she respawns on the next tick at the arena bed spawn as a
        // spectator. 1 + 298 ticks keep her there, and the 300th tick, 15 seconds at 20 ticks a
        // second, returns her to survival.
        type("carol hit alice");
        assertTrue(type("tick").contains("[alice title] §cYou died"));
        assertFalse(player("alice").isDead());
        assertEquals(spawn.getX(), player("alice").getX());
        assertEquals(GameMode.SPECTATOR, player("alice").getGameMode());
        type("tick 298");
        assertEquals(GameMode.SPECTATOR, player("alice").getGameMode());
        assertTrue(type("tick").contains("[alice title] §aGo!"));
        assertEquals(GameMode.SURVIVAL, player("alice").getGameMode());
    }

    @Test
    void everyDamageEventIsLoggedWithTypeCauseAndCancelledState() {
        type("join alice");
        // The log line comes first in the kill's output and names the type, cancelled state and
        // cause.
        assertTrue(kill("alice", "cow").startsWith("[INFO] [MobArmyBattle] Damage event: COW cancelled=false cause=ENTITY_ATTACK\n"));
        type("spawn pig 5 65 5");
        Entity pig = world().getEntities().get(world().getEntities().size() - 1);
        // Making the pig invulnerable makes the event cancelled, and it is still logged.
        pig.setInvulnerable(true);
        assertEquals("[INFO] [MobArmyBattle] Damage event: PIG cancelled=true cause=ENTITY_ATTACK\n", type("alice hit " + pig.getEntityId()));
    }
}
