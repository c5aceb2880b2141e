/*
 * Gives a power cable block six boolean connection flags, one per side, which are all false at
 * placement and then kept in step with the neighbouring blocks. A side counts as connected when
 * the neighbour is another cable or has a block entity offering the energy capability on the face
 * that touches this cable. m_6807_ recomputes all six flags at once, and m_7417_ recomputes one
 * side whenever that neighbour changes. The outline shape is rebuilt from those flags, and each
 * cable carries a PowerCableBlockEntity that ticks only on the server.
 */
package selnenor.creeperpower.block;

import selnenor.creeperpower.block.entity.PowerCableBlockEntity;
import selnenor.creeperpower.registry.ModBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.energy.CapabilityEnergy;

public class PowerCableBlock extends BaseEntityBlock {
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final BooleanProperty UP = BooleanProperty.m_61465_("up");
    public static final BooleanProperty DOWN = BooleanProperty.m_61465_("down");

    /**
     * Both cores are centred cubes in 1/16-block units: NODE spans 4 to 12 (8 wide) and PIPE_CORE
     * spans 5 to 11 (6 wide).
     */
    private static final VoxelShape NODE = Block.m_49796_(4.0D, 4.0D, 4.0D, 12.0D, 12.0D, 12.0D);
    private static final VoxelShape PIPE_CORE = Block.m_49796_(5.0D, 5.0D, 5.0D, 11.0D, 11.0D, 11.0D);
    /**
     * Each arm has the 6x6 cross-section of PIPE_CORE and runs from that core to one block face,
     * so arms line up flush with the pipe core.
     */
    private static final Map<Direction, VoxelShape> ARM_SHAPES = new EnumMap<>(Direction.class);

    static {
        ARM_SHAPES.put(Direction.NORTH, Block.m_49796_(5.0D, 5.0D, 0.0D, 11.0D, 11.0D, 5.0D));
        ARM_SHAPES.put(Direction.EAST, Block.m_49796_(11.0D, 5.0D, 5.0D, 16.0D, 11.0D, 11.0D));
        ARM_SHAPES.put(Direction.SOUTH, Block.m_49796_(5.0D, 5.0D, 11.0D, 11.0D, 11.0D, 16.0D));
        ARM_SHAPES.put(Direction.WEST, Block.m_49796_(0.0D, 5.0D, 5.0D, 5.0D, 11.0D, 11.0D));
        ARM_SHAPES.put(Direction.UP, Block.m_49796_(5.0D, 11.0D, 5.0D, 11.0D, 16.0D, 11.0D));
        ARM_SHAPES.put(Direction.DOWN, Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 5.0D, 11.0D));
    }

    public PowerCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has no connections, so a lone cable shows only its NODE cube.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(NORTH, false)
                .m_61124_(EAST, false)
                .m_61124_(SOUTH, false)
                .m_61124_(WEST, false)
                .m_61124_(UP, false)
                .m_61124_(DOWN, false));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the changed side is recomputed. The neighbour is checked on its face pointing back
        // at this cable, which is the face whose capability it would expose to us.
        return state.m_61124_(propertyFor(direction), canConnect(level, neighborPos, direction.m_122424_()));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Skipped when the old state passes the m_60713_ test against the new state's block, so a
        // change to the cable's own properties does not trigger a full rescan.
        if (!oldState.m_60713_(state.m_60734_())) {
            level.m_7731_(pos, updateConnections(level, pos, state), 3);
        }
    }

    private BlockState updateConnections(LevelAccessor level, BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            // pos.m_142300_(direction) is the neighbour in that direction; the same opposite-side
            // rule as in m_7417_ applies.
            state = state.m_61124_(propertyFor(direction), canConnect(level, pos.m_142300_(direction), direction.m_122424_()));
        }
        return state;
    }

    private static boolean canConnect(LevelAccessor level, BlockPos pos, Direction side) {
        // When the accessor is not a full Level, the side is reported as unconnected rather than
        // probed.
        if (!(level instanceof Level realLevel)) {
            return false;
        }
        BlockState state = realLevel.m_8055_(pos);
        // Cables always join each other, without asking for a capability.
        if (state.m_60734_() instanceof PowerCableBlock) {
            return true;
        }
        BlockEntity blockEntity = realLevel.m_7702_(pos);
        return blockEntity != null && blockEntity.getCapability(CapabilityEnergy.ENERGY, side).isPresent();
    }

    private static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Exactly two opposite connections give a continuous 6-wide tube. For north and south,
        // PIPE_CORE plus the z 0–5 and z 11–16 arms make one 6x6x16 bar. Any other mix, including
        // zero or one connection, keeps the larger 8-wide NODE as a junction.
        VoxelShape shape = isStraightThrough(state) ? PIPE_CORE : NODE;
        for (Direction direction : Direction.values()) {
            if (state.m_61143_(propertyFor(direction))) {
                shape = Shapes.m_83148_(shape, ARM_SHAPES.get(direction), BooleanOp.f_82695_);
            }
        }
        return shape.m_83296_();
    }

    private static boolean isStraightThrough(BlockState state) {
        boolean north = state.m_61143_(NORTH);
        boolean east = state.m_61143_(EAST);
        boolean south = state.m_61143_(SOUTH);
        boolean west = state.m_61143_(WEST);
        boolean up = state.m_61143_(UP);
        boolean down = state.m_61143_(DOWN);
        // True only when exactly one opposite pair is set and the other four flags are false; a T
        // or a cross returns false.
        return (north && south && !east && !west && !up && !down)
                || (east && west && !north && !south && !up && !down)
                || (up && down && !north && !east && !south && !west);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PowerCableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client, so cable logic runs only on the server, and only for
        // the POWER_CABLE block entity type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.POWER_CABLE.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> PowerCableBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }
}
