// Stand-in for Minecraft 1.18.2 with Forge: a dispenser: on a rising redstone signal it dispenses one stack's item after 4 ticks.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.BlockSourceImpl;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.PositionImpl;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DispenserBlock extends BaseEntityBlock {
    public static final DirectionProperty f_52659_ = BlockStateProperties.f_61372_;
    public static final BooleanProperty f_52660_ = BlockStateProperties.f_61360_;
    private static final Map<Item, DispenseItemBehavior> f_52661_ = new HashMap<>();
    private static final DispenseItemBehavior DEFAULT = new DefaultDispenseItemBehavior();

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // No placement override here, so every placed dispenser faces north; vanilla faces it away
        // from the placer.
        m_49959_(f_49792_.m_61090_().m_61124_(f_52659_, Direction.NORTH).m_61124_(f_52660_, false));
    }

    public static void m_52672_(ItemLike item, DispenseItemBehavior behavior) {
        f_52661_.put(item.m_5456_(), behavior);
    }

    public static DispenseItemBehavior behaviorFor(ItemStack stack) {
        return f_52661_.getOrDefault(stack.m_41720_(), DEFAULT);
    }

    /** The point just outside the dispenser's face. */
    public static Position m_52720_(BlockSource source) {
        Direction dir = source.m_6414_().m_61143_(f_52659_);
        return new PositionImpl(source.m_7096_() + 0.7 * dir.m_122429_(), source.m_7098_() + 0.7 * dir.m_122430_(), source.m_7094_() + 0.7 * dir.m_122431_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        // Reads power at this block only; vanilla also counts power reaching the block above.
        boolean powered = level.m_46753_(pos);
        boolean triggered = state.m_61143_(f_52660_);
        if (powered && !triggered) {
            level.m_186460_(pos, this, 4);
            level.m_7731_(pos, state.m_61124_(f_52660_, true), 4);
        } else if (!powered && triggered) {
            level.m_7731_(pos, state.m_61124_(f_52660_, false), 4);
        }
    }

    @Override
    public void m_7458_(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        if (!(level.m_7702_(pos) instanceof DispenserBlockEntity dispenser)) return;
        int slot = dispenser.m_59248_();
        // An empty dispenser does nothing here; vanilla plays its failed-dispense event.
        if (slot < 0) return;
        ItemStack stack = dispenser.m_8020_(slot);
        dispenser.m_6836_(slot, behaviorFor(stack).m_6115_(new BlockSourceImpl(level, pos), stack));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52659_, f_52660_);
    }
}
