/*
 * A block entity that takes Forge Energy on any side into a store of capacity 10,000,000. It comes
 * with its own block and type, so tests can place a receiver next to the mod's blocks. Reading
 * energy afterwards shows how much arrived. place writes the block into the host's overworld and
 * returns the Sink that block created.
 */
package selnenor.creeperpower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.EnergyStorage;

/** A machine of another mod that takes Forge Energy on every side. */
final class Sink extends BlockEntity {
    static final BaseEntityBlock BLOCK = new BaseEntityBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)) {
        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new Sink(pos, state);
        }
    };
    static final BlockEntityType<Sink> TYPE = BlockEntityType.Builder.m_155273_(Sink::new, BLOCK).m_58966_(null);

    final EnergyStorage energy = new EnergyStorage(10_000_000);
    /**
     * The capability is built once over the energy field, so whatever it receives is what energy
     * reports.
     */
    private final LazyOptional<EnergyStorage> cap = LazyOptional.of(() -> energy);

    Sink(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The side is ignored for the energy capability; any other capability is left to
        // BlockEntity.
        return capability == CapabilityEnergy.ENERGY ? cap.cast() : super.getCapability(capability, side);
    }

    static Sink place(BlockPos pos) {
        standin.Host.get().overworld().m_7731_(pos, BLOCK.m_49966_(), 3);
        // The cast holds because BLOCK's m_142194_ always creates a Sink for the position.
        return (Sink) standin.Host.get().overworld().m_7702_(pos);
    }
}
