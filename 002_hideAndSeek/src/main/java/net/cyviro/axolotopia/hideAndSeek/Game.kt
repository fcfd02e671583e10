/*
 * Runs one hide-and-seek round between a seeker and a list of hiders. A disguised hider is made
 * invisible and followed by a spawned, AI-less living entity (the shadow), which a per-tick task
 * teleports onto the hider. Each seeker hit passed to entityHit either matches a shadow or a hider
 * player and marks that hider found, or costs one try. The round ends when no hiders remain or
 * tries reach zero, and stopGame then cancels the task and removes every disguise and shadow. The
 * shadowEntities map is shared by the sync task, the disguise methods and the hit lookup.
 */
package net.cyviro.axolotopia.hideAndSeek

import org.bukkit.ChatColor
import org.bukkit.GameMode
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Mob
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.scoreboard.Team
import org.bukkit.util.Vector
import java.util.UUID

class Game(
    val plugin: JavaPlugin,
    val seeker: Player,
    val hiders: MutableList<Player>
) {

    /**
     * Lowered once per missed hit, and the round ends at zero: starting from 10, the tenth miss
     * leaves 0.
     */
    var triesLeft = 10
    /**
     * Keyed by hider UUID, so each hider has at most one shadow; disguisePlayer removes the
     * previous one before adding a new one.
     */
    private val shadowEntities = mutableMapOf<UUID, LivingEntity>()
    private var syncTask: BukkitRunnable? = null
    /**
     * Every hider of the round. All of them have lost once hiders is empty.
     */
    private val allHiders = hiders.toList()
    /**
     * Set only by stopGame; entityHit ignores hits once it is true, and hasFinished exposes it to
     * the plugin.
     */
    private var gameOver = false

    init {
        setupCollisionTeam()
        startSyncTask()
    }

    /**
     * Reuses the team if one with that name already exists, otherwise registers it; with no
     * scoreboard manager it returns, and the later team lookups are skipped through their safe
     * calls.
     */
    private fun setupCollisionTeam() {
        val board = plugin.server.scoreboardManager?.mainScoreboard ?: return
        val team = board.getTeam("HS_NoCollide") ?: board.registerNewTeam("HS_NoCollide")
        team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER)
    }

    /**
     * Runs with no delay and a period of 1 tick, pinning each shadow to its hider's location and
     * zeroing its velocity. Entries whose hider is offline or dead, or whose shadow is dead, are
     * skipped but stay in the map.
     */
    private fun startSyncTask() {
        syncTask = object : BukkitRunnable() {
            override fun run() {
                for ((hiderUuid, shadow) in shadowEntities) {
                    val hider = plugin.server.getPlayer(hiderUuid) ?: continue
                    if (!hider.isOnline || hider.isDead || shadow.isDead) continue

                    shadow.teleport(hider.location.clone())
                    shadow.velocity = Vector(0.0, 0.0, 0.0)
                }
            }
        }
        syncTask?.runTaskTimer(plugin, 0L, 1L)
    }

    /**
     * The hider is removed from hiders before the broadcast, so the found player does not receive
     * the "Found" line or any later broadcast, and the empty check below sees the updated list.
     */
    private fun playerFound(player: Player) {
        player.gameMode = GameMode.SPECTATOR
        player.sendMessage(ChatColor.RED.toString() + "You were found!")
        hiders.remove(player)
        removeDisguise(player)
        player.sendTitle(ChatColor.YELLOW.toString() + "You were found" + ChatColor.RESET, "", 10, 70, 20)
        broadcast("" + ChatColor.GREEN + ChatColor.BOLD + "Found: " + ChatColor.RESET + player.name)

        if (hiders.isEmpty()) {
            // Uses allHiders because hiders is empty at this point.
            for (player in allHiders) {
               player.sendTitle("" + ChatColor.RED + ChatColor.BOLD + "You Lose" + ChatColor.RESET, "${seeker.name} found everyone", 10, 70, 20)
            }

            seeker.sendTitle("" + ChatColor.GREEN + ChatColor.BOLD + "You Win" + ChatColor.RESET, "Everyone was found", 10, 70, 20)
            broadcast("" + ChatColor.GOLD + ChatColor.BOLD + seeker.name + " found everyone! Game over!")
            stopGame()
        }
    }

    /**
     * Also runs for a player with no disguise: the effect and team entry are still removed, and
     * shadow cleanup is skipped when the map holds none for that UUID.
     */
    private fun removeDisguise(player: Player) {
        player.removePotionEffect(PotionEffectType.INVISIBILITY)
        player.isCollidable = true

        val board = plugin.server.scoreboardManager?.mainScoreboard
        val team = board?.getTeam("HS_NoCollide")
        team?.removeEntry(player.name)

        val shadow = shadowEntities.remove(player.uniqueId)
        if (shadow != null) {
            // Shadows are team entries by UUID string, matching how disguisePlayer adds them.
            team?.removeEntry(shadow.uniqueId.toString())
            shadow.remove()
        }
    }

    fun broadcast(message: String) {
        for (p in hiders) p.sendMessage(message)
        seeker.sendMessage(message)
    }

    fun isShadow(entity: Entity): Boolean = shadowEntities.values.any { it.uniqueId == entity.uniqueId }

    fun disguisePlayer(hider: Player, type: EntityType) {
        removeDisguise(hider)

        // Duration Int.MAX_VALUE with ambient set and particles hidden.
        hider.addPotionEffect(PotionEffect(PotionEffectType.INVISIBILITY, Int.MAX_VALUE, 1, true, false))
        hider.isCollidable = false

        val spawned = hider.world.spawnEntity(hider.location.clone(), type)
        val shadow = spawned as? LivingEntity
        // A type that does not spawn as a LivingEntity is removed again, and undoes the
        // invisibility and collision change made above.
        if (shadow == null) {
            spawned.remove()
            hider.sendMessage(ChatColor.RED.toString() + "Could not spawn that entity type.")
            hider.removePotionEffect(PotionEffectType.INVISIBILITY)
            hider.isCollidable = true
            return
        }

        shadow.isSilent = true
        shadow.isInvulnerable = true
        shadow.setAI(false)
        shadow.isCollidable = false
        shadow.isCustomNameVisible = false
        if (shadow is Mob) shadow.target = null

        // Stored only after setup, so the sync task starts moving it on its next tick.
        shadowEntities[hider.uniqueId] = shadow

        val board = plugin.server.scoreboardManager?.mainScoreboard
        val team = board?.getTeam("HS_NoCollide")
        team?.addEntry(hider.name)
        team?.addEntry(shadow.uniqueId.toString())
    }

    fun stopDisguise(hider: Player) {
        removeDisguise(hider)
        hider.sendMessage(ChatColor.YELLOW.toString() + "Your disguise has been removed.")
    }

    /**
     * Checks in order: a shadow of a current hider, then a hider hit directly, then a miss. A
     * shadow whose hider is offline or no longer in hiders is not a player in hiders, so it counts
     * as a miss.
     */
    fun entityHit(entity: Entity) {
        if (gameOver) return

        val entry = shadowEntities.entries.find { it.value.uniqueId == entity.uniqueId }
        if (entry != null) {
            val hider = plugin.server.getPlayer(entry.key)
            if (hider != null && hider in hiders) {
                playerFound(hider)
                return
            }
        }

        if (entity is Player && entity in hiders) {
            playerFound(entity)
            return
        }

        // Decremented before the message, so the first miss from 10 announces 9.
        triesLeft--
        broadcast(ChatColor.AQUA.toString() + seeker.name + ChatColor.RESET + " has " + ChatColor.RED + "$triesLeft" + ChatColor.RESET + " tries left!")

        if (triesLeft <= 0) {
            for (player in hiders) {
                player.sendTitle("" + ChatColor.GREEN + ChatColor.BOLD + "You Win" + ChatColor.RESET, "${seeker.name} ran out of tries!", 10, 70, 20)
            }

            seeker.sendTitle("" + ChatColor.RED + ChatColor.BOLD + "You Lose" + ChatColor.RESET, "You ran out of tries!", 10, 70, 20)
            broadcast("" + ChatColor.GOLD + ChatColor.BOLD + "Hiders win! " + seeker.name + " ran out of tries!")
            stopGame()
        }
    }

    fun stopGame() {
        gameOver = true
        syncTask?.cancel()
        for (player in hiders.toList()) removeDisguise(player)
        // Catches shadows whose owner is not in hiders (for example a player who disguised without
        // being a hider), which the loop above does not reach.
        for (shadow in shadowEntities.values) shadow.remove()
        shadowEntities.clear()
    }

    fun hasFinished(): Boolean = gameOver
}
