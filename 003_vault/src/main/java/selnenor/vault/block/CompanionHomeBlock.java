/*
 * Swaps companion items between the player's hand and a CompanionHomeTileEntity, and ticks that
 * block entity through BlockHelper.getTicker. The block entity holds the stored companion, while
 * the block state carries COOLDOWN_PERCENT for display.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.container.CompanionHomeContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.util.BlockHelper;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkHooks;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A home a companion rests in. COOLDOWN_PERCENT shows how much of its cooldown is left, in tenths
 * (0: ready, 10: all of it, or no companion).
 */
public class CompanionHomeBlock extends Block implements EntityBlock {
	public static final IntegerProperty COOLDOWN_PERCENT = IntegerProperty.m_61631_("cooldown_percent", 0, 10);

	public CompanionHomeBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(2.0F, 6.0F).m_60955_());
		// The default state starts at 10, the value the class comment gives for a home with no
		// companion.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(COOLDOWN_PERCENT, 10));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(COOLDOWN_PERCENT);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new CompanionHomeTileEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Passes the requested type together with the home's registered type and its tick method
		// to BlockHelper.getTicker.
		return BlockHelper.getTicker(type, ModBlocks.COMPANION_HOME_TILE_ENTITY, CompanionHomeTileEntity::tick);
	}

	/**
	 * A companion in hand moves in (the one living there comes back to the hand); an empty hand
	 * takes the companion out, or, sneaking, opens the home's menu.
	 */
	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Only the main hand acts, so the off-hand call for the same click passes through.
		if (hand != InteractionHand.MAIN_HAND || !(level.m_7702_(pos) instanceof CompanionHomeTileEntity home)) {
			return InteractionResult.PASS;
		}
		ItemStack held = player.m_21120_(hand);
		// && binds tighter than ||. So a sword in hand passes, and so does an empty hand at an
		// empty home. An empty hand at an occupied home goes on.
		if (!held.m_41619_() && !(held.m_41720_() instanceof CompanionItem) || held.m_41619_() && home.getCompanion().m_41619_()) {
			return InteractionResult.PASS;
		}
		// An empty hand while sneaking opens the menu instead of taking the companion out;
		// sneaking with a companion in hand still swaps.
		if (held.m_41619_() && player.m_36341_()) {
			if (player instanceof ServerPlayer serverPlayer) {
				NetworkHooks.openGui(serverPlayer, new SimpleMenuProvider((windowId, inventory, p) -> new CompanionHomeContainer(windowId, inventory, pos),
						new TextComponent("Companion Home")), buf -> buf.m_130064_(pos));
			}
			return InteractionResult.SUCCESS;
		}
		// Only the server swaps: the home stores a copy of the held stack, and the hand gets what
		// the home had. So an empty hand takes the companion out, and a companion put into an
		// empty home leaves the hand empty.
		if (!level.m_5776_()) {
			ItemStack previous = home.getCompanion();
			home.setCompanion(held.m_41777_());
			player.m_21008_(hand, previous);
		}
		return InteractionResult.SUCCESS;
	}
}
