// Stand-in for Minecraft 1.18.2 with Forge: a player clicking a block with a hand.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's class also takes a face and offers getHand() and getFace(); this stub has neither.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public ItemStack getItemStack() {
        return getPlayer().m_21120_(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getWorld() {
        return getPlayer().f_19853_;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** Whether the block's use and the item's use run (DENY stops them). */
    private abstract static class BlockClick extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        BlockClick(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }

        public Event.Result getUseItem() {
            return useItem;
        }

        public void setUseBlock(Event.Result useBlock) {
            this.useBlock = useBlock;
        }

        public void setUseItem(Event.Result useItem) {
            this.useItem = useItem;
        }
    }

    /**
     * Cancelling here leaves useBlock and useItem as they are, unlike Forge, where cancelling a
     * RightClickBlock or LeftClickBlock also sets both to DENY.
     */
    @Cancelable
    public static class RightClickBlock extends BlockClick {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }
    }

    /** A player using a hand on an entity. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final net.minecraft.world.entity.Entity target;

        public EntityInteract(Player player, InteractionHand hand, net.minecraft.world.entity.Entity target) {
            super(player, hand, target.m_142538_());
            this.target = target;
        }

        public net.minecraft.world.entity.Entity getTarget() {
            return target;
        }
    }

    @Cancelable
    public static class LeftClickBlock extends BlockClick {
        public LeftClickBlock(Player player, BlockPos pos) {
            super(player, InteractionHand.MAIN_HAND, pos);
        }
    }
}
