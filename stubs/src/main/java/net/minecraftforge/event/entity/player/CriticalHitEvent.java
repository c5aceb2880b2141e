// Stand-in for Minecraft 1.18.2 with Forge: a player's attack deciding whether it is a critical hit (ALLOW forces one, DENY stops one).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final boolean vanillaCritical;

    public CriticalHitEvent(Player player, Entity target, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.vanillaCritical = vanillaCritical;
    }

    public Entity getTarget() {
        return target;
    }

    /** 1.5 for a vanilla critical, 1 otherwise. */
    public float getDamageModifier() {
        return vanillaCritical ? 1.5F : 1.0F;
    }

    public boolean isVanillaCritical() {
        return vanillaCritical;
    }
}
