package net.cyviro.axolotopia.mobArmyBattle.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Routes clicks in a wave configurator to its GUI. The click is cancelled, so no item moves.
 */
public class GUIListener implements Listener {
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof WaveConfigGUI gui) {
            event.setCancelled(true);
            gui.handleClick(event.getRawSlot(), event.isLeftClick(), event.isShiftClick());
        }
    }
}
