// Stand-in for Minecraft 1.18.2 with Forge: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_33035_() {
        return m_21552_().m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
    }
}
