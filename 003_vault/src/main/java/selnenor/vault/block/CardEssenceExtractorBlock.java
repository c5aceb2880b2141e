/*
 * A facing machine block with a HAS_JUICE flag, an 11-pixel-tall shape, and a menu built from
 * level and position rather than from the block entity. A server-side right-click checks for a
 * CardEssenceExtractorTileEntity, then opens an anonymous provider that constructs
 * CardEssenceExtractorContainer and sends the block position along. When a player is about to
 * break it on the server, the entity's data is saved onto a new item of this block, which is
 * dropped at the block centre before the parent break logic runs.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.CardEssenceExtractorTileEntity;
import selnenor.vault.container.inventory.CardEssenceExtractorContainer;
import selnenor.vault.init.ModBlocks;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class CardEssenceExtractorBlock extends Block implements EntityBlock {
    /**
     * Must be added in the state builder, like HAS_JUICE, for the constructor's default-state
     * setup to work.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Starts false in the default state; nothing in this class sets it to true.
     */
    public static final BooleanProperty HAS_JUICE = BooleanProperty.m_61465_("has_juice");
    /**
     * Pixel coordinates: 0 to 16 on X and Z, 0 to 11 on Y, i.e. a full footprint 11/16 of a block
     * tall.
     */
    public static final VoxelShape SHAPE = Block.m_49796_(0,0,0,16,11,16);


    public CardEssenceExtractorBlock() {
        // Hardness 1.5, resistance 6.0; no occlusion, so faces of neighbours beside the shorter
        // shape still render.
        super(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60913_(1.5F, 6.0F).m_60955_());
        m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(HAS_JUICE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without a super call, these two are the only properties in the state.
        builder.m_61104_(new Property[]{FACING})
                .m_61104_(new Property[]{HAS_JUICE});
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Opposite of the player's horizontal look; HAS_JUICE keeps its default false.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Same box for every facing and HAS_JUICE value.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Client returns at once; only the server creates the menu.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer) {
            ServerPlayer sPlayer = (ServerPlayer)player;
            BlockEntity tile = level.m_7702_(pos);
            // Without the expected entity nothing opens, but the click still counts as handled.
            if (!(tile instanceof CardEssenceExtractorTileEntity)) {
                return InteractionResult.SUCCESS;
            }

            NetworkHooks.openGui(sPlayer, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    // Title is the block's own name.
                    return CardEssenceExtractorBlock.this.m_49954_();
                }

                @Nullable
                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
                    // The container gets level and position rather than the entity, so the entity
                    // found above only serves as the type check.
                    return new CardEssenceExtractorContainer(id, level, pos, inventory);
                }
            }, (Consumer<FriendlyByteBuf>) (buf) -> {
                // Position is the only extra data sent with the open request.
                buf.m_130064_(pos);
            });
            return InteractionResult.SUCCESS;
        } else {
            return InteractionResult.SUCCESS;
        }
    }


    @Override
    public void m_5707_(Level world, BlockPos pos, BlockState state, Player player) {
        // Only the server spawns the drop.
        if (!world.m_5776_()) {
            if (world.m_7702_(pos) instanceof CardEssenceExtractorTileEntity entity) {
                ItemStack stack = new ItemStack(this);
                // Saves the entity's data onto the new stack.
                entity.m_187476_(stack);

                // Centred in the block: for a block at (10, 64, -3) the item appears at (10.5,
                // 64.5, -2.5).
                ItemEntity itemEntity = new ItemEntity(
                        world,
                        pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5,
                        stack
                );
                // Applies the default delay before the item can be picked up.
                itemEntity.m_32060_();
                world.m_7967_(itemEntity);
            }
        }

        // Parent logic runs in every case, whether or not a drop was made.
        super.m_5707_(world, pos, state, player);
    }


    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return ModBlocks.CARD_ESSENCE_EXTRACTOR_TILE_ENTITY.m_155264_(pos, state);
    }


    @Override
    public void m_5871_(ItemStack pStack, @org.jetbrains.annotations.Nullable BlockGetter pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        // Adds nothing beyond the parent tooltip.
        super.m_5871_(pStack, pLevel, pTooltip, pFlag);
    }
}
