// Stand-in for Minecraft 1.18.2 with Forge: reads and changes a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    void m_186460_(BlockPos pos, Block block, int delay);

    long m_46467_();

    /** Schedules a fluid tick (no fluid flow is simulated, so nothing runs it). */
    default void m_186469_(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
    }
}
