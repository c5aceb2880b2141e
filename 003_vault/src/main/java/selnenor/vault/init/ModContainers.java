/*
 * Declares each menu type the mod opens, pairing a registry id with a factory that rebuilds the
 * menu from the extra data sent when it opens. The menu() helper names each type as its field is
 * initialised, and registerContainers() adds them all to the menu registry when the registry event
 * fires. Each factory reads the buffer in the order the opener wrote it, so changing what an
 * opener sends means changing the matching factory here. Some factories also hand part of that
 * data to client classes before building the menu.
 */
package selnenor.vault.init;

import selnenor.vault.container.CompanionIncubatorContainer;
import selnenor.vault.container.CompanionHomeContainer;
import selnenor.vault.container.inventory.CardEssenceExtractorContainer;
import selnenor.vault.container.inventory.CoinPouchContainer;
import selnenor.vault.container.inventory.PouchContainer;
import selnenor.vault.container.inventory.ShardPouchContainer;
import selnenor.vault.item.PouchItem;
import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.CardBinderTileEntity;
import selnenor.vault.container.BountyContainer;
import selnenor.vault.container.CardBinderContainer;
import selnenor.vault.container.CrystalWorkbenchContainer;
import selnenor.vault.container.EtchingApplicationTableContainer;
import selnenor.vault.container.InscriptionTableContainer;
import selnenor.vault.container.PersonalVaultCatalystContainer;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.client.gui.screen.block.PersonalVaultScreen;
import selnenor.vault.client.data.ClientForgeRecipesData;
import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.container.NBTElementContainer;
import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.skill.tree.SkillTree;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.container.VaultEnchanterContainer;
import selnenor.vault.container.VoidCrucibleContainer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's menu types. Each is made on the client from the data its opener writes (the block
 * position for block menus).
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModContainers {
	/**
	 * Block menus like this one read a single block position from the buffer and pass it along
	 * with the inventory to the container constructor.
	 */
	public static final MenuType<VaultEnchanterContainer> VAULT_ENCHANTER_CONTAINER = menu("vault_enchanter",
			IForgeMenuType.create((windowId, inv, data) -> new VaultEnchanterContainer(windowId, inv.f_35978_.f_19853_, data.m_130135_(), inv)));

	public static final MenuType<CardEssenceExtractorContainer> CARD_ESSENCE_EXTRACTOR_CONTAINER = menu("card_essence_extractor",
			IForgeMenuType.create((windowId, inv, data) -> new CardEssenceExtractorContainer(windowId, inv.f_35978_.f_19853_, data.m_130135_(), inv)));

	/**
	 * This factory reads nothing from the buffer; the menu is built from the window id and
	 * inventory alone.
	 */
	public static final MenuType<CompanionIncubatorContainer> COMPANION_INCUBATOR_CONTAINER = menu("companion_incubator",
			IForgeMenuType.create((windowId, inv, data) -> new CompanionIncubatorContainer(windowId, inv)));

	public static final MenuType<CardBinderContainer> CARD_BINDER_CONTAINER = menu("card_binder",
			IForgeMenuType.create((windowId, inv, data) -> new CardBinderContainer(windowId, inv, (CardBinderTileEntity) inv.f_35978_.f_19853_.m_7702_(data.m_130135_()))));

	public static final MenuType<EtchingApplicationTableContainer> ETCHING_APPLICATION_TABLE_CONTAINER = menu("etching_application_table",
			IForgeMenuType.create((windowId, inv, data) -> new EtchingApplicationTableContainer(windowId, inv.f_35978_.f_19853_, data.m_130135_(), inv)));

	/**
	 * The trader container decodes its own data through fromNetwork, so what the opener writes
	 * must match that method rather than anything here.
	 */
	public static final MenuType<GreedTraderContainer> GREED_TRADER_CONTAINER = menu("greed_trader", IForgeMenuType.create(GreedTraderContainer::fromNetwork));

	public static final MenuType<BountyContainer> BOUNTY_CONTAINER = menu("bounty",
			IForgeMenuType.create((windowId, inv, data) -> {
				// The opener sends the table's position; the bounties come with the screen's own requests.
				CompoundTag tag = new CompoundTag();
				// Only the position goes into the tag, under the key "pos"; the container receives
				// this one-entry tag.
				tag.m_128365_("pos", NbtUtils.m_129224_(data.m_130135_()));
				return new BountyContainer(windowId, inv.f_35978_.f_19853_, inv, tag);
			}));

	/**
	 * Each pouch menu reads a single int from the buffer and passes it to its container.
	 */
	public static final MenuType<CoinPouchContainer> COIN_POUCH_CONTAINER = menu("coin_pouch",
			IForgeMenuType.create((windowId, inv, data) -> new CoinPouchContainer(windowId, inv, data.readInt())));
	public static final MenuType<CompanionHomeContainer> COMPANION_HOME_CONTAINER = menu("companion_home",
			IForgeMenuType.create((windowId, inv, data) -> new CompanionHomeContainer(windowId, inv, data.m_130135_())));
	public static final MenuType<ShardPouchContainer> SHARD_POUCH_CONTAINER = menu("shard_pouch",
			IForgeMenuType.create((windowId, inv, data) -> new ShardPouchContainer(windowId, inv, data.readInt())));
	/**
	 * The factory names its own menu type through the static field, which works because the lambda
	 * runs only after class init has set it; the item is cast to PouchItem, so
	 * ANTIQUE_STAMP_COLLECTOR_BOOK must be one.
	 */
	public static final MenuType<PouchContainer> ANTIQUE_BOOK_CONTAINER = menu("antique_stamp_collector_book",
			IForgeMenuType.create((windowId, inv, data) -> new PouchContainer(ModContainers.ANTIQUE_BOOK_CONTAINER, windowId, inv, data.readInt(), (PouchItem) ModItems.ANTIQUE_STAMP_COLLECTOR_BOOK)));
	public static final MenuType<NBTElementContainer<PrestigeTree>> PRESTIGE_POWERS_CONTAINER = menu("prestige_powers",
			IForgeMenuType.create((windowId, inv, data) -> {
				// The opener sends the player's tree; the client's copy takes it in, so later syncs reach the screen.
				PrestigeTree tree = ClientPrestigePowersData.getTree();
				// The client's stored tree is overwritten in place and that same object goes into
				// the container, so the menu and the client store share one instance.
				tree.readNbt(data.m_130260_());
				return new NBTElementContainer<>(ModContainers.PRESTIGE_POWERS_CONTAINER, windowId, inv.f_35978_, tree);
			}));

	public static final MenuType<InscriptionTableContainer> INSCRIPTION_TABLE_CONTAINER = menu("inscription_table",
			IForgeMenuType.create((windowId, inv, data) -> {
				// The opener sends the table's position, then its recipes for the client's list.
				BlockPos pos = data.m_130135_();
				// The position must be read before this call, or the recipe read would start at
				// the wrong bytes.
				ClientForgeRecipesData.read(data);
				return new InscriptionTableContainer(windowId, inv.f_35978_.f_19853_, pos, inv);
			}));

	public static final MenuType<PersonalVaultCraftingContainer> PERSONAL_VAULT_CRAFTING_CONTAINER = menu("personal_vault_crafting",
			IForgeMenuType.create((windowId, inv, data) -> {
				// The opener sends the vault's position, the unlocked catalyst slots and the side list.
				BlockPos pos = data.m_130135_();
				// The unlocked-slot count is read and dropped only to move past it, so
				// readListText starts at the list; the catalyst factory below reads the same
				// layout and keeps that count.
				data.m_130242_();
				PersonalVaultScreen.readListText(data);
				return new PersonalVaultCraftingContainer(windowId, inv.f_35978_, pos);
			}));

	public static final MenuType<PersonalVaultCatalystContainer> PERSONAL_VAULT_CATALYST_CONTAINER = menu("personal_vault_catalysts",
			IForgeMenuType.create((windowId, inv, data) -> {
				BlockPos pos = data.m_130135_();
				int unlocked = data.m_130242_();
				PersonalVaultScreen.readListText(data);
				return new PersonalVaultCatalystContainer(windowId, inv, pos, unlocked);
			}));
	public static final MenuType<CrystalWorkbenchContainer> CRYSTAL_MODIFICATION_STATION_CONTAINER = menu("crystal_workbench",
			IForgeMenuType.create((windowId, inv, data) -> new CrystalWorkbenchContainer(windowId, inv.f_35978_.f_19853_, data.m_130135_(), inv.f_35978_)));
	public static final MenuType<VoidCrucibleContainer.ThemeSelect> VOID_CRUCIBLE_THEME_SELECT_CONTAINER = menu("void_crucible_theme_select",
			IForgeMenuType.create(VoidCrucibleContainer.ThemeSelect::fromNetwork));
	public static final MenuType<VoidCrucibleContainer.Blacklist> VOID_CRUCIBLE_BLACKLIST_CONTAINER = menu("void_crucible_blacklist",
			IForgeMenuType.create(VoidCrucibleContainer.Blacklist::fromNetwork));
	/**
	 * The two trees are read in order into an immutable List.of; if the adapter gives back nothing
	 * for either one, orElseThrow throws NoSuchElementException and the menu is not built.
	 */
	public static final MenuType<NBTElementContainer<List<SkillTree>>> ABILITIES_CONTAINER = menu("abilities",
			// The opener sends the player's ability tree, then the talent tree.
			IForgeMenuType.create((windowId, inv, data) -> new NBTElementContainer<>(ModContainers.ABILITIES_CONTAINER, windowId, inv.f_35978_,
					List.of((SkillTree) Adapters.SKILL.readNbt(data.m_130260_()).orElseThrow(), (SkillTree) Adapters.SKILL.readNbt(data.m_130260_()).orElseThrow()))));

	/**
	 * Sets the mod-namespaced id as the registry name and returns the same object, so each field
	 * initialiser can build and name its type in one expression.
	 */
	private static <T extends MenuType<?>> T menu(String name, T type) {
		type.setRegistryName(VaultMod.id(name));
		return type;
	}

	/**
	 * Each of the nineteen menu types declared above is registered here once; a new menu field
	 * must be added here too, or it stays out of the registry.
	 */
	@SubscribeEvent
	public static void registerContainers(RegistryEvent.Register<MenuType<?>> event) {
		event.getRegistry().register(VAULT_ENCHANTER_CONTAINER);
		event.getRegistry().register(CARD_ESSENCE_EXTRACTOR_CONTAINER);
		event.getRegistry().register(COMPANION_INCUBATOR_CONTAINER);
		event.getRegistry().register(COIN_POUCH_CONTAINER);
		event.getRegistry().register(SHARD_POUCH_CONTAINER);
		event.getRegistry().register(COMPANION_HOME_CONTAINER);
		event.getRegistry().register(ANTIQUE_BOOK_CONTAINER);
		event.getRegistry().register(CARD_BINDER_CONTAINER);
		event.getRegistry().register(ETCHING_APPLICATION_TABLE_CONTAINER);
		event.getRegistry().register(GREED_TRADER_CONTAINER);
		event.getRegistry().register(BOUNTY_CONTAINER);
		event.getRegistry().register(PRESTIGE_POWERS_CONTAINER);
		event.getRegistry().register(CRYSTAL_MODIFICATION_STATION_CONTAINER);
		event.getRegistry().register(INSCRIPTION_TABLE_CONTAINER);
		event.getRegistry().register(PERSONAL_VAULT_CRAFTING_CONTAINER);
		event.getRegistry().register(PERSONAL_VAULT_CATALYST_CONTAINER);
		event.getRegistry().register(VOID_CRUCIBLE_THEME_SELECT_CONTAINER);
		event.getRegistry().register(VOID_CRUCIBLE_BLACKLIST_CONTAINER);
		event.getRegistry().register(ABILITIES_CONTAINER);
	}
}
