package selnenor.vault.container;

import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.ThemeKey;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModContainers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The void crucible's menus over the player's void stone blacklist (at most 54 blocks): the theme
 * tab, where the blocks of a theme are toggled on and off the list, and the blacklist tab, which
 * shows the list as items above the player's inventory.
 */
public abstract class VoidCrucibleContainer extends AbstractElementContainer {
	public static final int MAX_BLACKLIST = 54;

	private final BlockPos pos;
	private final List<ResourceLocation> blacklist;

	protected VoidCrucibleContainer(MenuType<?> type, int windowId, Player player, BlockPos pos, List<ResourceLocation> blacklist) {
		super(type, windowId, player);
		this.pos = pos;
		this.blacklist = new ArrayList<>(blacklist);
	}

	/** What the opener sends: the crucible's position and the player's blacklist. */
	public static void writeOpenData(FriendlyByteBuf buffer, BlockPos pos, List<ResourceLocation> blacklist) {
		buffer.m_130064_(pos);
		buffer.m_130130_(blacklist.size());
		blacklist.forEach(buffer::m_130085_);
	}

	private static List<ResourceLocation> readBlacklist(FriendlyByteBuf buffer) {
		List<ResourceLocation> blacklist = new ArrayList<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			blacklist.add(buffer.m_130281_());
		}
		return blacklist;
	}

	public BlockPos getPos() {
		return this.pos;
	}

	/** This menu's copy of the blacklist, changed as the player toggles blocks. */
	public List<ResourceLocation> getBlacklist() {
		return this.blacklist;
	}

	/** The blocks of the configured theme, or of the custom room with that id; none for an unknown id. */
	public List<ResourceLocation> getBlocksInTheme(ResourceLocation theme) {
		for (ThemeKey key : ModConfigs.VOID_CRUCIBLE.getThemeKeys()) {
			if (key.getId().equals(theme)) return key.get(Version.latest());
		}
		var room = ModConfigs.VOID_CRUCIBLE_CUSTOM_ROOMS.getItems().get(theme.m_135815_());
		return room == null ? List.of() : room.getBlocks();
	}

	@Override
	public boolean m_6875_(Player player) {
		return player.f_19853_.m_8055_(this.pos).m_60713_(ModBlocks.VOID_CRUCIBLE) && player.m_20275_(this.pos.m_123341_() + 0.5D, this.pos.m_123342_() + 0.5D, this.pos.m_123343_() + 0.5D) <= 64.0D;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		return ItemStack.f_41583_;
	}

	public enum Tab {
		THEME, BLACKLIST
	}

	public static class ThemeSelect extends VoidCrucibleContainer {
		public ThemeSelect(int windowId, Inventory inventory, BlockPos pos, List<ResourceLocation> blacklist) {
			super(ModContainers.VOID_CRUCIBLE_THEME_SELECT_CONTAINER, windowId, inventory.f_35978_, pos, blacklist);
		}

		public static ThemeSelect fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buffer) {
			return new ThemeSelect(windowId, inventory, buffer.m_130135_(), readBlacklist(buffer));
		}
	}

	/** Six rows of the blacklisted blocks as items (they cannot be taken), then the player's inventory. */
	public static class Blacklist extends VoidCrucibleContainer {
		public Blacklist(int windowId, Inventory inventory, BlockPos pos, List<ResourceLocation> blacklist) {
			super(ModContainers.VOID_CRUCIBLE_BLACKLIST_CONTAINER, windowId, inventory.f_35978_, pos, blacklist);
			SimpleContainer shown = new SimpleContainer(MAX_BLACKLIST);
			for (int i = 0; i < Math.min(MAX_BLACKLIST, blacklist.size()); i++) {
				var item = ForgeRegistries.ITEMS.getValue(blacklist.get(i));
				shown.m_6836_(i, item == null ? ItemStack.f_41583_ : new ItemStack(item));
			}
			for (int i = 0; i < MAX_BLACKLIST; i++) {
				this.m_38897_(new Slot(shown, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
					@Override
					public boolean m_8010_(Player player) {
						return false;
					}

					@Override
					public boolean m_5857_(ItemStack stack) {
						return false;
					}
				});
			}
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 9; col++) {
					this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
				}
			}
			for (int col = 0; col < 9; col++) {
				this.m_38897_(new Slot(inventory, col, 8 + col * 18, 198));
			}
		}

		public static Blacklist fromNetwork(int windowId, Inventory inventory, FriendlyByteBuf buffer) {
			return new Blacklist(windowId, inventory, buffer.m_130135_(), readBlacklist(buffer));
		}
	}
}
