// Stand-in for Minecraft 1.18.2 with Forge: an event about an entity.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Posted when an entity's size is recomputed; listeners may give it another size. */
    public static class Size extends EntityEvent {
        private net.minecraft.world.entity.EntityDimensions newSize;

        public Size(Entity entity, net.minecraft.world.entity.EntityDimensions newSize) {
            super(entity);
            this.newSize = newSize;
        }

        public net.minecraft.world.entity.EntityDimensions getNewSize() {
            return newSize;
        }

        public void setNewSize(net.minecraft.world.entity.EntityDimensions newSize) {
            this.newSize = newSize;
        }
    }
}
