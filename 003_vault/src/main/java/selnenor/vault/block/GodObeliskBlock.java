/*
 * Defines a block whose state holds a god and a facing. Placement takes the god from the item's
 * "god" tag, and the creative listing makes one item tagged for each god, so each listed item
 * places its own god. A block entity is created for each block, and its ticker runs only when the
 * level is not client-side, forwarding to the entity's serverTick. The block renders through its
 * entity, keeps a fixed pillar shape alongside an empty one, and passes on every use.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.GodObeliskBlockEntity;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GodObeliskBlock extends Block implements EntityBlock {
    /**
     * Registered in the state definition below; the constructor makes IDONA its default.
     */
    public static final EnumProperty<VaultGod> GOD = EnumProperty.m_61587_("god", VaultGod.class);
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Units are sixteenths of a block: x and z span 2 to 14, a 12/16 footprint with a 2/16 margin
     * on each side, and y spans the full height.
     */
    public static final VoxelShape SHAPE = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 16.0, 14.0);

    public GodObeliskBlock() {
        super(Properties.m_60939_(Material.f_76278_).m_60913_(1.5f, 6.0f).m_60955_());
        // Every state built from the default starts with IDONA and NORTH until placement overrides
        // them.
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(GodObeliskBlock.GOD, VaultGod.IDONA)
            .m_61124_(GodObeliskBlock.FACING, Direction.NORTH));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing comes from the context's direction passed through m_122424_; the god is left at
        // the default here and only replaced if the item's tag names a known one.
        BlockState state = this.m_49966_()
            .m_61124_(GodObeliskBlock.FACING, ctx.m_8125_().m_122424_());
        final CompoundTag nbt = ctx.m_43722_().m_41783_();
        // The item may carry no tag at all, or a tag without the key; both keep IDONA, as does a
        // name for which fromName returns null.
        if (nbt != null && nbt.m_128441_("god")) {
            final VaultGod god = VaultGod.fromName(nbt.m_128461_("god"));
            if (god != null) {
                state = state.m_61124_(GodObeliskBlock.GOD, god);
            }
        }
        return state;
    }

    /**
     * Empty override: placement adds nothing beyond the state chosen above.
     */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity player, ItemStack stack) {
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState blockState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return super.m_7417_(state, direction, blockState, level, pos, neighborPos);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties the constructor sets on the default state must be registered here, or
        // setting them would fail.
        builder.m_61104_(new Property[]{GodObeliskBlock.GOD, GodObeliskBlock.FACING});
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GodObeliskBlockEntity(pos, state);
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    public BlockState m_6843_(BlockState state, Rotation direction) {
        // Only FACING is rotated; GOD carries over unchanged.
        return state.m_61124_(GodObeliskBlock.FACING, direction.m_55954_(state.m_61143_(GodObeliskBlock.FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into a rotation derived from the current facing, so it reuses the
        // rotation path above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(GodObeliskBlock.FACING)));
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return GodObeliskBlock.SHAPE;
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
        // This shape is empty, unlike the pillar returned by the method above.
        return Shapes.m_83040_();
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> blockEntityType) {
        // While m_5776_ is true no ticker is returned, so the entity's tick logic runs on only one
        // side.
        if (world.m_5776_()) {
            return null;
        }
        return BlockHelper.getTicker(blockEntityType, ModBlocks.GOD_OBELISK_TILE_ENTITY, (level, pos, state2, blockEntity) -> GodObeliskBlockEntity.serverTick(level, pos, state2, blockEntity));
    }

    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult trace) {
        // Always PASS, so using the block is left to other handlers.
        return InteractionResult.PASS;
    }

    // One creative stack per god, tagged with the god's name
    public void m_49811_(CreativeModeTab group, NonNullList<ItemStack> items) {
        // Follows the enum's declaration order; getName is written under "god", the same key
        // placement reads back through fromName.
        for (final VaultGod god : VaultGod.values()) {
            final ItemStack stack = new ItemStack(this);
            stack.m_41784_().m_128359_("god", god.getName());
            items.add(stack);
        }
    }
}
