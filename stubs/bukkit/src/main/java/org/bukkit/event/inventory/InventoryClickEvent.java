// Stand-in for Bukkit's InventoryClickEvent: a click in the player's open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final int rawSlot;
    private final boolean leftClick;
    private final boolean shiftClick;
    private boolean cancelled;

    /**
     * Bukkit works out left and shift clicks from the click type, but this stub takes them as
     * separate flags, so any mix of the two can be passed in.
     */
    public InventoryClickEvent(Inventory inventory, int rawSlot, boolean leftClick, boolean shiftClick) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.leftClick = leftClick;
        this.shiftClick = shiftClick;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isLeftClick() {
        return leftClick;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
