/*
 * Pairs a sample entity with a running count that goes up by one on each collectEntity call.
 */
package net.cyviro.axolotopia.mobArmyBattle;

import org.bukkit.entity.Entity;

public class CollectedEntity {
    public final Entity entity;
    public Integer amount;

    public CollectedEntity(Entity entity, Integer amount) {
        this.entity = entity;
        this.amount = amount;
    }

    public void collectEntity(){
        this.amount++;
    }
}
