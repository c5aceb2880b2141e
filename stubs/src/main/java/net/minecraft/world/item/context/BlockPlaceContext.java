// Stand-in for Minecraft 1.18.2 with Forge: where a block item places: the clicked block if replaceable, else the one beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        this.relativePos = context.m_8083_().m_142300_(context.m_43719_());
        this.f_43628_ = context.m_43725_().m_8055_(context.m_8083_()).m_60629_(this);
    }

    public BlockPlaceContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.item.ItemStack stack, BlockHitResult hit) {
        this(new UseOnContext(player.f_19853_, player, hand, stack, hit));
    }

    @Override
    public BlockPos m_8083_() {
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() {
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60629_(this);
    }

    public boolean m_7058_() {
        return f_43628_;
    }
}
