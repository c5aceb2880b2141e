// Stand-in for Minecraft 1.18.2 with Forge: what a player's clicks do on the server (use an item, use it on a block, break a block).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameType = GameType.SURVIVAL;
    private boolean isDestroyingBlock; // read through an accessor mixin

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() {
        return gameType;
    }

    public boolean m_143473_(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        f_9245_.m_150110_().f_35937_ = type == GameType.CREATIVE;
        f_9245_.m_150110_().f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }

    public boolean m_9295_() {
        return gameType == GameType.CREATIVE;
    }

    /** Right click in the air with the item. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        ItemStack after = result.m_19095_();
        if (after == stack && after.m_41613_() == count) return result.m_19089_();
        if (result.m_19089_() == InteractionResult.FAIL) return result.m_19089_();
        player.m_21008_(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        return result.m_19089_();
    }

    /**
     * Right click on a block: RightClickBlock is posted (cancelling returns its result, DENY skips a step), then the
     * block's use (unless sneaking with an item), then the item's useOn.
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_());
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        BlockState state = level.m_8055_(hit.m_82425_());
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (event.getUseBlock() != Event.Result.DENY && !(player.m_36341_() && holding)) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_() || event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (m_9295_()) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(context);
            stack.m_41764_(count);
            return result;
        }
        return stack.m_41661_(context);
    }

    /**
     * Left click on a block: LeftClickBlock is posted; unless it is cancelled or denies the block, a creative player
     * breaks it and a survival player starts destroying it (until m_9280_ breaks it: there is no break progress here).
     */
    public boolean leftClickBlock(BlockPos pos) {
        PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(f_9245_, pos);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getUseBlock() == Event.Result.DENY) return false;
        isDestroyingBlock = !m_9295_();
        return m_9295_() && m_9280_(pos);
    }

    /** Breaks the block as this player: BreakEvent (cancel keeps it), playerWillDestroy, removal, then (not in creative) its loot table's drops. */
    public boolean m_9280_(BlockPos pos) {
        isDestroyingBlock = false;
        Level level = f_9245_.f_19853_;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.BlockEvent.BreakEvent(level, pos, state, f_9245_))) return false;
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        state.m_60734_().m_5707_(level, pos, state, f_9245_);
        boolean removed = level.m_7471_(pos, false) || level.m_8055_(pos).m_60795_();
        if (removed && !m_9295_()) standin.BlockLoot.drop(level, pos, state, be);
        return removed;
    }
}
