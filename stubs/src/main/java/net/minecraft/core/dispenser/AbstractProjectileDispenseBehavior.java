// Stand-in for Minecraft 1.18.2 with Forge: shoots the projectile the subclass makes out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public abstract class AbstractProjectileDispenseBehavior extends DefaultDispenseItemBehavior {
    /**
     * No shooting sound follows here; Minecraft plays one after the projectile is added.
     */
    @Override
    public ItemStack m_7498_(BlockSource source, ItemStack stack) {
        Level level = source.m_7727_();
        Position position = DispenserBlock.m_52720_(source);
        Direction dir = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        Projectile projectile = m_6895_(level, position, stack);
        projectile.m_6686_(dir.m_122429_(), dir.m_122430_() + 0.1F, dir.m_122431_(), m_7104_(), m_7101_());
        level.m_7967_(projectile);
        stack.m_41774_(1);
        return stack;
    }

    protected abstract Projectile m_6895_(Level level, Position position, ItemStack stack);

    protected float m_7101_() {
        return 6.0F;
    }

    protected float m_7104_() {
        return 1.1F;
    }
}
