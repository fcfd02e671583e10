/*
 * Plugin entry point that keeps at most one running Game and one Timer, with game set to null
 * whenever no round is running. It handles the start, disguise, stopdisguise and stop commands,
 * each checking game first. Damage dealt by the seeker is cancelled and passed to Game.entityHit.
 * When the game reports it has finished, the timer result is announced and game is cleared.
 * onDisable stops both if present.
 */
package net.cyviro.axolotopia.hideAndSeek

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.plugin.java.JavaPlugin

class HideAndSeek : JavaPlugin(), Listener {

    var game: Game? = null
    /**
     * Replaced on each /start and not cleared when a round ends.
     */
    var timer: Timer? = null

    override fun onEnable() {
        logger.info("HideAndSeek enabled.")
        server.pluginManager.registerEvents(this, this)
    }

    override fun onDisable() {
        timer?.stop()
        game?.stopGame()
    }

    // Seeker hits an entity — could be a disguised hider or a wrong guess
    @EventHandler
    fun onEntityDamage(event: EntityDamageByEntityEvent) {
        // Only direct hits by the current seeker count; when a projectile or other non-player
        // entity is the damager, the cast fails and the event is left alone.
        val currentGame = game ?: return
        val damager = event.damager as? Player ?: return
        if (damager.uniqueId != currentGame.seeker.uniqueId) return

        // Every seeker hit is cancelled, so the seeker never actually damages shadows or players
        // during a round.
        event.isCancelled = true

        val hit = event.entity
        currentGame.entityHit(hit)

        if (currentGame.hasFinished()) {
            // /start assigns timer before it creates the Game, so timer is set whenever a game
            // exists. The value from retStop is cut to whole seconds for the message.
            val finalTime = timer!!.retStop()
            Bukkit.getOnlinePlayers().forEach {
                it.sendMessage("Game took ${finalTime.toInt()} seconds")
            }
            game = null
        }
    }

    /**
     * Returns true on every path, so Bukkit never shows the command's usage text; each branch
     * sends its own error instead.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage("Only players can use this command.")
            return true
        }

        when (command.name.lowercase()) {

            // /start <seeker>
            "start" -> {
                if (args.size < 2) {
                    sender.sendMessage("${ChatColor.RED}Usage: /start <seeker> <time HH:MM:SS>")
                    sender.sendMessage("<time HH:MM:SS> is the starting period where the seeker is not seeking yet.")
                    return true
                }
                if (game != null) {
                    sender.sendMessage("${ChatColor.RED}A game is already running!")
                    return true
                }

                // Trailing empty pieces are dropped, so "00:05:" splits into two parts and is
                // rejected.
                val timeArg = args[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (timeArg.size != 3) {
                    sender.sendMessage("§cInvalid format. Use HH:MM:SS")
                    return true
                }

                val seeker = Bukkit.getPlayer(args[0])
                if (seeker == null) {
                    sender.sendMessage("${ChatColor.RED}Player '${args[0]}' not found.")
                    return true
                }

                // Hiders are every player online at start except the seeker; players joining later
                // are not added.
                val hiders = Bukkit.getOnlinePlayers().toMutableList()
                hiders.remove(seeker)

                if (hiders.isEmpty()) {
                    sender.sendMessage("${ChatColor.RED}Not enough players to start!")
                    return true
                }

                try {
                    val h = timeArg[0].toInt()
                    val m = timeArg[1].toInt()
                    val s = timeArg[2].toInt()
                    // For example, 00:01:30 gives 0 + 60 + 30 = 90 seconds.
                    val totalSeconds = (h * 3600) + (m * 60) + s

                    // All three numbers are parsed before the Timer is created, so a
                    // NumberFormatException returns without replacing timer or creating a Game.
                    timer = Timer()
                    timer?.enable(totalSeconds.toDouble(), seeker, this)
                    sender.sendMessage("§aCountdown started: ${args[0]}")

                } catch (e: NumberFormatException) {
                    sender.sendMessage("§cInvalid numbers. Use HH:MM:SS")
                    return true
                }

                game = Game(this, seeker, hiders)
                game!!.broadcast("${ChatColor.GREEN}Game started! ${ChatColor.AQUA}${seeker.name}${ChatColor.GREEN} is the seeker!")
                sender.sendMessage("${ChatColor.GREEN}Started with ${hiders.size} hiders.")
            }

            // /disguise <entity_type>
            "disguise" -> {
                if (args.isEmpty()) {
                    sender.sendMessage("${ChatColor.RED}Usage: /disguise <entity_type>")
                    return true
                }
                if (game == null) {
                    sender.sendMessage("${ChatColor.RED}No game is running!")
                    return true
                }

                // Upper-cased so input like "cow" matches the enum constant name COW.
                val entityInput = args[0].uppercase()
                val entityType = try {
                    EntityType.valueOf(entityInput)
                } catch (e: IllegalArgumentException) {
                    sender.sendMessage("${ChatColor.RED}'$entityInput' is not a valid entity type.")
                    return true
                }

                // The alive and player checks reject types up front; disguisePlayer still undoes
                // the disguise if the spawned entity is not a LivingEntity.
                if (!entityType.isAlive) {
                    sender.sendMessage("${ChatColor.RED}You can only disguise as living entities!")
                    return true
                }
                if (entityType == EntityType.PLAYER) {
                    sender.sendMessage("${ChatColor.RED}You can't disguise as a player!")
                    return true
                }
                // Only the seeker is refused here; the sender is not checked against the hiders
                // list.
                if (sender == game!!.seeker) {
                    sender.sendMessage("${ChatColor.RED}The seeker cannot disguise himself.")
                    return true
                }

                game!!.disguisePlayer(sender, entityType)
                sender.sendMessage("${ChatColor.GREEN}Poof! You are now a ${ChatColor.WHITE}$entityInput")
            }

            // /stopdisguise
            "stopdisguise" -> {
                if (game == null) {
                    sender.sendMessage("${ChatColor.RED}No game is running!")
                    return true
                }
                // Runs even when the sender has no disguise, and still sends the removal message.
                game!!.stopDisguise(sender)
            }

            // /stop — cancels the game
            "stop" -> {
                if (game == null) {
                    sender.sendMessage("${ChatColor.RED}No game is running.")
                    return true
                }

                // Unlike the finish path in onEntityDamage, no elapsed time is announced. The
                // broadcast goes out before stopGame and before game is cleared, so the remaining
                // hiders and the seeker still receive it.
                timer?.stop()
                game!!.broadcast("${ChatColor.RED}Game stopped by ${sender.name}.")
                game!!.stopGame()
                game = null
            }
        }

        return true
    }
}
