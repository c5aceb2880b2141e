// Stand-in for Minecraft 1.18.2 with Forge: an entity's model (nothing is drawn).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
