/*
 * Defines an invisible, non-selectable block that takes the place of real blocks while a gateway
 * is open. Each placed instance gets a GatewayAirBlockEntity, and the ticker returned below drives
 * that entity's serverTick. The entity later decides when the replaced block comes back.
 */
package selnenor.gateways.block;

import selnenor.gateways.blockentity.GatewayAirBlockEntity;
import selnenor.gateways.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class GatewayAirBlock extends BaseEntityBlock {
    public GatewayAirBlock() {
        // The three state predicates passed at the end are all lambdas that return false for every
        // state, level and position.
        super(BlockBehaviour.Properties.m_60939_(Material.f_76296_)
                .m_60910_()
                .m_60993_()
                .m_60996_()
                .m_60913_(-1.0F, 3_600_000.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60924_((state, level, pos) -> false)
                .m_60960_((state, level, pos) -> false)
                .m_60971_((state, level, pos) -> false));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return false;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every placed instance gets its own entity, which holds the replaced block state and the
        // gateway id that owns this position.
        return new GatewayAirBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A level with f_46443_ set gets no ticker, so the restore countdown in serverTick runs
        // only where this flag is false.
        if (level.f_46443_) {
            return null;
        }
        // The ticker is built only when the requested type matches the registered GATEWAY_AIR
        // type, the same type the entity constructor uses, and it forwards each tick to the static
        // serverTick.
        return m_152132_(type, ModBlockEntities.GATEWAY_AIR.get(), (tickLevel, tickPos, tickState, tickEntity) -> {
            GatewayAirBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity);
        });
    }
}
