// Stand-in for Minecraft 1.18.2 with Forge: events about a block in a level.
package net.minecraftforge.event.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor world;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor world, BlockPos pos, BlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** Posted when a changed block is about to notify its neighbours; cancelling stops the notification. */
    @Cancelable
    public static class NeighborNotifyEvent extends BlockEvent {
        public NeighborNotifyEvent(LevelAccessor world, BlockPos pos, BlockState state) {
            super(world, pos, state);
        }
    }

    /** A player is about to break a block (cancel to keep it). */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final net.minecraft.world.entity.player.Player player;

        public BreakEvent(net.minecraft.world.level.Level world, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
            super(world, pos, state);
            this.player = player;
        }

        public net.minecraft.world.entity.player.Player getPlayer() {
            return player;
        }
    }
}
