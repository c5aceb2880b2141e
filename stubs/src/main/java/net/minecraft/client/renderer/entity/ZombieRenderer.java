// Stand-in for Minecraft 1.18.2 with Forge: draws a zombie (nothing is drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends EntityRenderer<Zombie> {
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
