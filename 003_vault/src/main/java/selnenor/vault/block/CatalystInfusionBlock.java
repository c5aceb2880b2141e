/*
 * A lectern-shaped facing block whose CatalystInfusionTableTileEntity inventory is handled by the
 * InventoryRetainerBlock helpers on removal and placement. Occlusion and collision use the vanilla
 * lectern shapes, and the outline picks the lectern shape for the current facing. A server-side
 * right-click opens the entity's own menu with the block position attached, and the item tooltip
 * lists stored contents with ForgeRecipeTileEntity's formatter.
 */
package selnenor.vault.block;

import selnenor.vault.block.base.FacedBlock;
import selnenor.vault.block.base.InventoryRetainerBlock;
import selnenor.vault.block.entity.CatalystInfusionTableTileEntity;
import selnenor.vault.block.entity.base.ForgeRecipeTileEntity;
import selnenor.vault.init.ModBlocks;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class CatalystInfusionBlock extends FacedBlock implements EntityBlock, InventoryRetainerBlock<CatalystInfusionTableTileEntity> {

    public CatalystInfusionBlock() {
        // Hardness 1.5; resistance is 60 × 60 × 1000 = 3,600,000, so explosions practically cannot
        // destroy it.
        super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(1.5F, 60.0F * 60.0F * 1000.0F).m_60955_());
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the player's horizontal look; FACING is inherited from FacedBlock.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    @Nonnull @ParametersAreNonnullByDefault
    public VoxelShape m_7952_(BlockState state, BlockGetter world, BlockPos pos) {
        // The lectern's common shape for every facing.
        return LecternBlock.f_54470_;
    }

    @Nonnull
    @Override
    @ParametersAreNonnullByDefault
    public VoxelShape m_5939_(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
        // A single lectern collision shape, whatever the facing.
        return LecternBlock.f_54472_;
    }

    @Nonnull
    @Override
    @ParametersAreNonnullByDefault
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Outline follows facing; any value other than the four horizontal ones falls back to the
        // common shape.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> LecternBlock.f_54474_;
            case SOUTH -> LecternBlock.f_54476_;
            case EAST -> LecternBlock.f_54475_;
            case WEST -> LecternBlock.f_54473_;
            default -> LecternBlock.f_54470_;
        };
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Only the retained-inventory lines; the parent tooltip is not called.
        addInventoryTooltip(stack, tooltip, ForgeRecipeTileEntity::addInventoryTooltip);
    }

    @Override
    @Nonnull
    @ParametersAreNonnullByDefault
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand handIn, BlockHitResult hit) {
        // Client returns at once; the server opens the menu.
        if (world.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity te;
        // The assignment inside the test keeps whatever entity is at pos, and only the matching
        // type leads to a screen.
        if ((te = world.m_7702_(pos)) instanceof CatalystInfusionTableTileEntity) {
            CatalystInfusionTableTileEntity entity = (CatalystInfusionTableTileEntity) te;

            if (player instanceof ServerPlayer) {
                ServerPlayer serverPlayer = (ServerPlayer) player;
                NetworkHooks.openGui(serverPlayer, entity, (Consumer<FriendlyByteBuf>) buffer -> buffer.m_130064_(pos));
                return InteractionResult.SUCCESS;
            } else {
                return InteractionResult.SUCCESS;
            }
        }

        // Missing or wrong entity still consumes the click.
        return InteractionResult.SUCCESS;
    }

    public boolean m_7923_(@Nonnull BlockState state) {
        // True for every state, so light occlusion uses the lectern occlusion shape above rather
        // than a full cube.
        return true;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs before super, whose default removes the block entity on a block change, so the
        // helper can still reach it.
        onInventoryBlockDestroy(level, pos, state, newState);
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Replaces the default placement hook; only the placed stack goes to the retainer helper.
        onInventoryBlockPlace(level, pos, stack);
    }

    @ParametersAreNonnullByDefault
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return ModBlocks.CATALYST_INFUSION_TABLE_TILE_ENTITY.m_155264_(pos, state);
    }

}
