// Stand-in for Minecraft 1.18.2 with Forge: the creeper's model (nothing is drawn).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class CreeperModel<T extends Entity> extends EntityModel<T> {
    public CreeperModel(ModelPart root) {
    }
}
