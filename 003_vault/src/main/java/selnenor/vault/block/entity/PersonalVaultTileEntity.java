package selnenor.vault.block.entity;

import selnenor.vault.container.PersonalVaultCatalystContainer;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.container.oversized.OverSizedInventory;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.world.data.PersonalVaultData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

/**
 * The personal vault block: nine crafting slots (a crystal, echo gems, more) and the crafted
 * crystal's result slot. Its pages are menus over this block: the catalysts of the player who
 * opens it (page 2) and the crystal crafting (page 3).
 */
public class PersonalVaultTileEntity extends BlockEntity {
	public static final int CATALYST_PAGE = 2;
	public static final int CRAFTING_PAGE = 3;

	private final OverSizedInventory inventory = new OverSizedInventory(9, this);
	private final SimpleContainer resultContainer = new SimpleContainer(1) {
		@Override
		public void m_6596_() {
			PersonalVaultTileEntity.this.m_6596_();
		}
	};

	public PersonalVaultTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.PERSONAL_VAULT_TILE_ENTITY, pos, state);
	}

	public OverSizedInventory getInventory() {
		return this.inventory;
	}

	public SimpleContainer getResultContainer() {
		return this.resultContainer;
	}

	/** The block is still here and the player within 8 blocks of it. */
	public boolean craftingInventoryStillValid(Player player) {
		return this.inventory.m_6542_(player) && player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64.0;
	}

	/** Catalyst slots unlock a row of nine per greed tier. */
	public static int getUnlockedCatalystSlots(ServerPlayer player) {
		int tier = PlayerGreedTreeData.get(player.m_183503_()).getGreedTier(player.m_142081_());
		return Math.max(0, Math.min(PersonalVaultData.CATALYST_SLOTS, 9 * tier));
	}

	/** The lines every page's side list shows: the catalysts the player keeps. */
	public static List<Component> getListText(ServerPlayer player) {
		List<Component> lines = new ArrayList<>();
		lines.add(new TranslatableComponent("screen.the_vault.personal_vault_catalysts"));
		SimpleContainer catalysts = PersonalVaultData.getEntry(player.m_142081_()).getCatalysts();
		for (int i = 0; i < catalysts.m_6643_(); i++) {
			ItemStack stack = catalysts.m_8020_(i);
			if (!stack.m_41619_()) lines.add(new TextComponent(stack.m_41613_() + "x ").m_7220_(stack.m_41786_()));
		}
		return lines;
	}

	/**
	 * Opens that page for the player; the client gets the position, the unlocked catalyst slots
	 * and the side list. False for a page the vault does not have.
	 */
	public boolean openPage(ServerPlayer player, int page) {
		if (page != CATALYST_PAGE && page != CRAFTING_PAGE) {
			return false;
		}
		int unlocked = getUnlockedCatalystSlots(player);
		NetworkHooks.openGui(player, new MenuProvider() {
			@Override
			public Component m_5446_() {
				return PersonalVaultTileEntity.this.m_58900_().m_60734_().m_49954_();
			}

			@Override
			public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player p) {
				return page == CATALYST_PAGE ? new PersonalVaultCatalystContainer(windowId, inventory, PersonalVaultTileEntity.this.f_58858_, unlocked)
						: new PersonalVaultCraftingContainer(windowId, p, PersonalVaultTileEntity.this.f_58858_);
			}
		}, buffer -> {
			buffer.m_130064_(this.f_58858_);
			buffer.m_130130_(unlocked);
			List<Component> lines = getListText(player);
			buffer.m_130130_(lines.size());
			lines.forEach(buffer::m_130083_);
		});
		return true;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.inventory.load("inventory", tag);
		this.resultContainer.m_6836_(0, ItemStack.m_41712_(tag.m_128469_("result")));
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		this.inventory.save("inventory", tag);
		tag.m_128365_("result", this.resultContainer.m_8020_(0).m_41739_(new CompoundTag()));
	}
}
