/*
 * Runs a hide-and-seek round clock on every online player's action bar. enable blinds the seeker
 * for the start period and schedules a task every 20 ticks. The task shows elapsed time in red
 * during the start phase and in green once the start period has passed. stop or retStop cancels
 * the task and resets the state to IDLE with zero seconds. enable is ignored unless the timer is
 * idle, so a running timer must be stopped before it can be restarted.
 */
package net.cyviro.axolotopia.hideAndSeek

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.plugin.Plugin
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable

class Timer {
    enum class TimerState {
        IDLE,
        START,
        RUNNING
    }
    var timerState = TimerState.IDLE
    var secondsRunning: Double = 0.0
    var timerTask: BukkitRunnable? = null
    var startPeriodSeconds: Double = 60.0
    var seeker: Player? = null

    fun enable(startPeriodSeconds: Double, seeker: Player, plugin: Plugin) {
        if (timerState != TimerState.IDLE)
            return

        this.startPeriodSeconds = startPeriodSeconds
        this.seeker = seeker

        // The seeker stays blind for the whole start period (20 ticks per second)
        val blindnessTicks = (startPeriodSeconds.toInt() * 20)
        seeker.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, blindnessTicks, 0))
        timerState = TimerState.START

        timerTask = object : BukkitRunnable() {
            override fun run() {
                if (timerState == TimerState.IDLE) {
                    for (player in Bukkit.getOnlinePlayers())
                        player.sendActionBar("${ChatColor.YELLOW}${ChatColor.BOLD}IDLE")
                    return
                }

                // With the default 60.0, the tick that displays 00:01:00 is already green.
                if(secondsRunning >= this@Timer.startPeriodSeconds)
                    timerState = TimerState.RUNNING

                // h, m and s stay fractional until toInt truncates them, so 3725 seconds shows as
                // 01:02:05.
                val h = secondsRunning / 3600
                val m = (secondsRunning % 3600) / 60
                val s = secondsRunning % 60
                val timeStr = String.format("%02d:%02d:%02d", h.toInt(), m.toInt(), s.toInt())
                for (player in Bukkit.getOnlinePlayers()) {
                    if (timerState == TimerState.START)
                        player.sendActionBar("${ChatColor.RED}${ChatColor.BOLD}${timeStr}")
                    else
                        player.sendActionBar("${ChatColor.GREEN}${ChatColor.BOLD}${timeStr}")
                }

                // The counter grows after display, so the first tick shows 00:00:00.
                secondsRunning++
            }
        }
        // A zero delay runs the first tick at once, and it then repeats every 20 ticks, about once
        // per second.
        timerTask?.runTaskTimer(plugin, 0, 20)
    }

    /**
     * The count is read before stop zeroes it, so the caller gets the elapsed seconds.
     */
    fun retStop(): Double {
        val beforeSecondsRunning = secondsRunning
        stop()
        return beforeSecondsRunning
    }

    fun stop() {
        timerState = TimerState.IDLE
        secondsRunning = 0.0
        timerTask?.cancel()
        timerTask = null
    }
}
