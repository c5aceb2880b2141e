// Stand-in for Minecraft 1.18.2 with Forge: an item that places its block (BlockEntityTag is loaded into the new block entity).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(context);
        // Minecraft also refuses a spot where the new state's shape would collide with an entity,
        // and plays the block's place sound afterwards; this stub checks only that the state can
        // survive there.
        if (state == null || !state.m_60710_(context.m_43725_(), context.m_8083_())) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            m_40582_(level, context.m_43723_(), pos, stack);
            placed.m_60734_().m_6402_(level, pos, placed, context.m_43723_(), stack);
        }
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    protected BlockState m_5965_(BlockPlaceContext context) {
        return block.m_5573_(context);
    }

    /** Loads the stack's BlockEntityTag into the placed block entity. */
    public static boolean m_40582_(Level level, @Nullable Player player, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        BlockEntity be = level.m_7702_(pos);
        // Unlike Minecraft, this stub lets anyone, with or without operator rights, load the tag
        // into a block entity that only operators may change.
        if (tag == null || be == null || level.f_46443_) return false;
        CompoundTag merged = be.m_187482_();
        CompoundTag before = merged.m_6426_();
        merged.m_128391_(tag);
        if (merged.equals(before)) return false;
        be.m_142466_(merged);
        be.m_6596_();
        return true;
    }

    /** The block adds the tooltip lines. */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
        block.m_5871_(stack, level, tooltip, flag);
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
