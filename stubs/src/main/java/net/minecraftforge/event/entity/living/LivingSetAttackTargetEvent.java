// Stand-in for Minecraft 1.18.2 with Forge: a mob has set its attack target.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public class LivingSetAttackTargetEvent extends LivingEvent {
    @Nullable
    private final LivingEntity target;

    public LivingSetAttackTargetEvent(LivingEntity entity, @Nullable LivingEntity target) {
        super(entity);
        this.target = target;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }
}
