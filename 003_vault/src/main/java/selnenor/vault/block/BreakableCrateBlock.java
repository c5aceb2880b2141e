/*
 * Defines a chest-derived crate block whose block entity comes from
 * ModBlocks.UNIQUE_CRATE_TILE_ENTITY, both through the supplier given to the parent and through
 * the entity factory below. Chest orientation and pairing are dropped: placement returns the
 * default state, neighbour updates return the state unchanged, and the placement hook does
 * nothing. Right-clicks go through ChestBlock, which opens whatever the menu-provider override
 * returns. That provider yields a three-row chest menu only for a BreakableCrateTileEntity that is
 * not a vault crate and that accepts the player.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.BreakableCrateTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BreakableCrateBlock extends ChestBlock implements EntityBlock {

    public BreakableCrateBlock() {
        // Copies the properties of the referenced vanilla block, turns off occlusion and sets
        // hardness 0.6 and resistance 5.0. The lambda reads UNIQUE_CRATE_TILE_ENTITY when the
        // parent calls the supplier, not when this constructor runs.
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50087_).m_60955_().m_60913_(0.6F, 5.0F), () -> ModBlocks.UNIQUE_CRATE_TILE_ENTITY);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        // Uses the same registered type as the constructor's supplier, so both paths create the
        // same kind of entity.
        return ModBlocks.UNIQUE_CRATE_TILE_ENTITY.m_155264_(pPos, pState);
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // Delegates entirely to ChestBlock, so the parent's handler opens the provider returned by
        // the menu-provider method below.
        return super.m_6227_(pState, pLevel, pPos, pPlayer, pHand, pHit);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        // MODEL draws the baked block model instead of the chest's animated block-entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_7417_(BlockState pState, Direction pFacing, BlockState pFacingState, LevelAccessor pLevel, BlockPos pCurrentPos, BlockPos pFacingPos) {
        // Returning the incoming state skips the chest's neighbour logic, so adjacent crates never
        // join into a double chest.
        return pState;
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // A full cube for every state, in place of the chest's inset box.
        return Shapes.m_83144_();
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext pContext) {
        // Default state regardless of look direction or neighbours, so no facing or chest type is
        // chosen at placement.
        return m_49966_();
    }

    /**
     * Empty, so the parent's placement hook, which copies a custom item name onto the entity,
     * never runs.
     */
    @Override
    public void m_6402_(Level pLevel, BlockPos pPos, BlockState pState, LivingEntity pPlacer, ItemStack pStack) {}

    @Nullable
    @Override
    public MenuProvider m_7246_(BlockState pState, Level pLevel, BlockPos pPos) {
        BlockEntity tileEntity = pLevel.m_7702_(pPos);
        // A missing entity, another entity type, or a crate flagged as a vault crate falls through
        // to null, and no menu opens.
        if (tileEntity instanceof BreakableCrateTileEntity breakableCrateTileEntity && !breakableCrateTileEntity.isVaultCrate()) {
            return new MenuProvider() {
                @Override
                public Component m_5446_() {
                    // Fixed title; any custom name on the entity is not shown.
                    return new TextComponent("Unique Crate");
                }

                @Nullable
                @Override
                public AbstractContainerMenu m_7208_(int i, Inventory inventory, Player player) {
                    // The entity's per-player validity check gates creation; returning null leaves
                    // the menu closed.
                    if (breakableCrateTileEntity.m_7525_(player)) {
                        // Three rows of nine slots backed directly by the entity, so its container
                        // needs at least 27 slots or the chest menu's size check throws.
                        return new ChestMenu(MenuType.f_39959_, i, inventory, breakableCrateTileEntity, 3);
                    }

                    return null;
                }
            };
        }

        return null;
    }

}
