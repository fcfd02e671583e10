/*
 * Tests feed text lines to the StandInServer, such as "join alice", "alice /start bob 00:00:02",
 * "bob hit carol", "tick 20" or "alice move x y z". They check the printed chat, action-bar and
 * title lines, or the world and player state. type clears the buffer first, so each call returns
 * only what its own lines printed, and the plugin's enable log can only be read before the first
 * call. A seeker gets ten tries and each missed hit costs one. The time given to /start is the
 * start period, during which the seeker is blind and the countdown is red.
 */
package net.cyviro.axolotopia.hideAndSeek

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.bukkit.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** Each test runs the plugin in a new stand-in server that loads it from plugin.yml. */
class HideAndSeekTest {
    private val output = ByteArrayOutputStream()
    private val server = StandInServer(PrintStream(output, true), javaClass.classLoader, File("target/plugins"))
    private val world get() = Bukkit.getWorlds()[0]

    private fun type(vararg lines: String): String {
        output.reset()
        lines.forEach(server::run)
        return output.toString()
    }

    /**
     * The !! makes a name that never joined throw at once instead of passing null on.
     */
    private fun player(name: String) = Bukkit.getPlayer(name)!!

    private fun effects(name: String) = player(name).activePotionEffects.map { it.type }

    /**
     * With three players and bob as seeker two hiders remain, as the start message checked below
     * reports; 00:00:02 is 40 ticks at 20 ticks a second.
     */
    private fun startGame() = type("join alice", "join bob", "join carol", "alice /start bob 00:00:02")

    @Test
    fun `enable registers the listener and disable stops game, timer and shadows`() {
        // The enable line was printed while the server was being built, before any type call
        // cleared the buffer.
        assertTrue(output.toString().contains("[INFO] [HideAndSeek] HideAndSeek enabled."))
        startGame()
        assertTrue(type("bob hit alice").contains("Found: "))
        type("carol /disguise cow")
        // Stopping the server disables the plugin, which must remove carol's cow and cancel the
        // timer, so 40 more ticks print nothing.
        server.stop()
        assertTrue(world.entities.isEmpty())
        assertEquals("", type("tick 40"))
    }

    @Test
    fun `start blinds the seeker for the start period and makes everyone else a hider`() {
        val said = startGame()
        assertEquals(listOf(PotionEffectType.BLINDNESS), effects("bob"))
        // Blindness lasts 40 ticks, the two seconds of the start period.
        assertEquals(40, player("bob").activePotionEffects.first().duration)
        for (name in listOf("alice", "bob", "carol")) {
            assertTrue(said.contains("[$name] §aGame started! §bbob§a is the seeker!"))
        }
        assertTrue(said.contains("[alice] §aStarted with 2 hiders."))
    }

    @Test
    fun `start answers each mistake with its message`() {
        // With alice alone nothing starts: there is no blindness and the next tick prints no
        // timer.
        assertEquals("alice joined the game\n[alice] §cNot enough players to start!\n", type("join alice", "alice /start alice 00:00:01"))
        assertTrue(effects("alice").isEmpty())
        assertEquals("", type("tick"))
        type("join bob")
        assertTrue(type("alice /start bob").startsWith("[alice] §cUsage: /start <seeker> <time HH:MM:SS>"))
        // A trailing colon is rejected as a format error, not as a bad number.
        assertEquals("[alice] §cInvalid format. Use HH:MM:SS\n", type("alice /start bob 01:02:"))
        assertEquals("[alice] §cPlayer 'dave' not found.\n", type("alice /start dave 00:00:10"))
        assertEquals("[alice] §cInvalid numbers. Use HH:MM:SS\n", type("alice /start bob 00:xx:10"))
        assertEquals("[console] Only players can use this command.\n", type("console /start bob 00:00:10"))
        type("alice /start bob 00:00:10")
        // The start on the line above succeeded, so the same command now only reports the running
        // game.
        assertEquals("[alice] §cA game is already running!\n", type("alice /start bob 00:00:10"))
    }

    @Test
    fun `countdown shows each second in every action bar, red in the start period and green after it`() {
        startGame()
        // The first tick already shows 00:00:00 to all three players, and the bar then changes
        // every 20 ticks: ticks 21 and 41 show 00:00:01 and 00:00:02, and the 19 ticks in between
        // print nothing. At 2 seconds the start period of 00:00:02 is over, so the colour turns
        // from red to green.
        val first = type("tick")
        for (name in listOf("alice", "bob", "carol")) {
            assertTrue(first.contains("[$name actionbar] §c§l00:00:00"))
        }
        assertEquals("", type("tick 19"))
        assertTrue(type("tick").contains("[alice actionbar] §c§l00:00:01"))
        assertTrue(type("tick 20").contains("[alice actionbar] §a§l00:00:02"))
    }

    @Test
    fun `disguise hides the hider behind a still cow that follows each move`() {
        startGame()
        // The pig disguise comes first and lines()[1] keeps only the cow message; single() below
        // fails unless the pig was removed when the cow replaced it.
        assertEquals("[alice] §aPoof! You are now a §fCOW\n", type("alice /disguise pig", "alice /disguise cow").lines()[1] + "\n")
        val cow = world.entities.single() as LivingEntity
        assertEquals(EntityType.COW, cow.type)
        assertTrue(cow.isSilent && cow.isInvulnerable && !cow.hasAI())
        assertEquals(listOf(PotionEffectType.INVISIBILITY), effects("alice"))
        assertFalse(player("alice").isCollidable)
        // The cow follows on the next tick; only x and z are checked.
        type("alice move 7 65 -3", "tick")
        assertEquals(7.0, cow.location.x)
        assertEquals(-3.0, cow.location.z)
    }

    @Test
    fun `disguise answers each mistake with its message`() {
        type("join alice", "join bob")
        assertEquals("[alice] §cNo game is running!\n", type("alice /disguise cow"))
        type("alice /start bob 00:00:02")
        assertEquals("[alice] §cUsage: /disguise <entity_type>\n", type("alice /disguise"))
        // The typed name is upper-cased before the lookup, as the message shows.
        assertEquals("[alice] §c'DRAGON' is not a valid entity type.\n", type("alice /disguise dragon"))
        assertEquals("[alice] §cYou can only disguise as living entities!\n", type("alice /disguise arrow"))
        assertEquals("[alice] §cYou can't disguise as a player!\n", type("alice /disguise player"))
        assertEquals("[bob] §cThe seeker cannot disguise himself.\n", type("bob /disguise cow"))
        // None of the rejected attempts may leave an entity behind.
        assertTrue(world.entities.isEmpty())
    }

    @Test
    fun `stopdisguise removes the shadow and the invisibility`() {
        startGame()
        type("alice /disguise cow")
        assertEquals("[alice] §eYour disguise has been removed.\n", type("alice /stopdisguise"))
        assertTrue(world.entities.isEmpty())
        assertTrue(effects("alice").isEmpty())
        assertTrue(player("alice").isCollidable)
    }

    @Test
    fun `seeker finds hiders by their shadow or directly and wins when all are found`() {
        startGame()
        // The 40 ticks let the start period end before bob hits, and he hits the cow by its entity
        // id.
        type("alice /disguise cow", "tick 40")
        val found = type("bob hit ${world.entities.single().entityId}")
        // Hitting the cow counts as finding alice: she turns spectator and the cow is removed.
        assertTrue(found.contains("[bob] §a§lFound: §ralice"))
        assertEquals(GameMode.SPECTATOR, player("alice").gameMode)
        assertTrue(world.entities.isEmpty())
        val won = type("bob hit carol")
        assertTrue(won.contains("[bob title] §a§lYou Win§r | Everyone was found"))
        for (name in listOf("alice", "bob", "carol")) {
            // Two seconds, from the 40 ticks run before the finds.
            assertTrue(won.contains("[$name] Game took 2 seconds"))
        }
        // A direct hit on carol finds her without killing her.
        assertFalse(player("carol").isDead)
    }

    @Test
    fun `seeker loses a try on anything else and the hiders win at zero tries`() {
        startGame()
        val pig = world.spawnEntity(player("bob").location, EntityType.PIG)
        // The first miss leaves 9 of the 10 tries, and the pig takes no harm.
        assertTrue(type("bob hit ${pig.entityId}").contains("[alice] §bbob§r has §c9§r tries left!"))
        assertFalse(pig.isDead)
        // Nine more misses reach zero tries and end the game with a win for the hiders.
        val lost = type(*Array(9) { "bob hit ${pig.entityId}" })
        assertTrue(lost.contains("[carol title] §a§lYou Win§r | bob ran out of tries!"))
        assertTrue(lost.contains("[bob] §6§lHiders win! bob ran out of tries!"))
        // Once the game is over a hit is ordinary damage again and kills the pig.
        assertTrue(type("alice hit ${pig.entityId}").contains("PIG ${pig.entityId} was slain by alice"))
    }

    @Test
    fun `stop ends the game and a new start can follow`() {
        startGame()
        assertTrue(type("alice /stop").contains("[bob] §cGame stopped by alice."))
        // The first stop cleared the game, so a second stop finds none, and a new start with
        // another seeker and time is allowed.
        assertEquals("[alice] §cNo game is running.\n", type("alice /stop"))
        assertTrue(type("alice /start carol 00:00:01").contains("[alice] §aGame started! §bcarol§a is the seeker!"))
    }
}
