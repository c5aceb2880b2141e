// Stand-in for Minecraft 1.18.2 with Forge: drops one item out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    /**
     * Minecraft plays a sound and animation after this call; this stub does neither.
     */
    @Override
    public final ItemStack m_6115_(BlockSource source, ItemStack stack) {
        return m_7498_(source, stack);
    }

    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        Direction dir = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        Position p = DispenserBlock.m_52720_(source);
        ItemEntity item = new ItemEntity(source.m_7727_(), p.m_7096_(), p.m_7098_(), p.m_7094_(), stack.m_41620_(1));
        item.m_20334_(dir.m_122429_() * 0.2, 0.2, dir.m_122431_() * 0.2);
        source.m_7727_().m_7967_(item);
        return stack;
    }
}
