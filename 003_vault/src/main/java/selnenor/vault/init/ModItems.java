/*
 * Creates the mod's two creative tabs and its items as static fields, then hands every item to the
 * Forge item registry when registerItems receives the Register<Item> event. Field order matters
 * here. Both tabs are declared first because item initialisers such as UNIQUE_SHARD's pass a tab
 * into Item.Properties. Java runs static initialisers top to bottom, so a tab declared below them
 * would still be null at that point. The tabs' icon methods refer back to item fields, which works
 * because they read those fields only when called.
 */
package selnenor.vault.init;

import selnenor.vault.item.CompanionItem;
import selnenor.vault.VaultMod;
import selnenor.vault.item.BasicItem;
import selnenor.vault.item.CoinPouchItem;
import selnenor.vault.item.ItemShardPouch;
import selnenor.vault.item.AntiqueStampCollectorBook;
import selnenor.vault.item.UniqueCodexItem;
import selnenor.vault.item.BossRuneItem;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.BoosterPackItem;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.OverworldInscriptionItem;
import selnenor.vault.item.CardItem;
import selnenor.vault.item.DeckSocketItem;
import selnenor.vault.item.CompanionParticleTrailItem;
import selnenor.vault.item.GreedyMealItem;
import selnenor.vault.item.MagnetItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.gear.EtchingItem;
import selnenor.vault.item.gear.TrinketItem;
import selnenor.vault.item.gear.VaultArmorItem;
import selnenor.vault.item.gear.BasicGearItem;
import selnenor.vault.gear.VaultGearType;

import net.minecraft.world.entity.EquipmentSlot;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.registries.IForgeRegistry;
import selnenor.vault.item.gear.VaultCharmItem;

/**
 * The mod's items and creative tabs; {@link #registerItems} registers them when the item
 * registry event is posted.
 */
public class ModItems {
	/**
	 * Main tab, named by the mod id alone.
	 */
	public static final CreativeModeTab VAULT_MOD_GROUP = new CreativeModeTab(VaultMod.MOD_ID) {
		@Override
		public ItemStack m_6976_() {
			// ETCHING is read when this method is called, not while the tab is built. So the
			// reference to a field declared further down is legal Java and sees the item once
			// class initialisation has finished; a call made before then would get null.
			return new ItemStack(ETCHING);
		}
	};
	/**
	 * Gear tab, named with "_gear" after the mod id so that its name differs from the main tab's.
	 * UNIQUE_SHARD, MAGNET and VAULT_NECKLACE pass this tab in their properties.
	 */
	public static final CreativeModeTab GEAR_GROUP = new CreativeModeTab(VaultMod.MOD_ID + "_gear") {
		@Override
		public ItemStack m_6976_() {
			// Same deferred read as the main tab's icon, here of SWORD.
			return new ItemStack(SWORD);
		}
	};

	/**
	 * SWORD and JEWEL are both BasicGearItem, told apart only by their VaultGearType. The four
	 * armour pieces share VaultArmorItem and differ only by EquipmentSlot.
	 */
	public static final Item SWORD = new BasicGearItem(VaultMod.id("sword"), VaultGearType.SWORD);
	public static final Item HELMET = new VaultArmorItem(VaultMod.id("helmet"), EquipmentSlot.HEAD);
	public static final Item CHESTPLATE = new VaultArmorItem(VaultMod.id("chestplate"), EquipmentSlot.CHEST);
	public static final Item LEGGINGS = new VaultArmorItem(VaultMod.id("leggings"), EquipmentSlot.LEGS);
	public static final Item BOOTS = new VaultArmorItem(VaultMod.id("boots"), EquipmentSlot.FEET);
	public static final Item JEWEL = new BasicGearItem(VaultMod.id("jewel"), VaultGearType.JEWEL);
	public static final Item ETCHING = new EtchingItem(VaultMod.id("etching"));
	/**
	 * Plain BasicItems receive their tab through the Item.Properties passed in. Most typed item
	 * classes here are constructed from an id alone.
	 */
	public static final Item UNIQUE_SHARD = new BasicItem(VaultMod.id("unique_shard"), new Item.Properties().m_41491_(GEAR_GROUP));
	public static final Item GREEDY_MEAL = new GreedyMealItem(VaultMod.id("greedy_meal"));
	public static final Item COMPANION_PARTICLE_TRAIL = new CompanionParticleTrailItem(VaultMod.id("companion_particle_trail"));
	public static final Item BOSS_RUNE = new BossRuneItem(VaultMod.id("boss_rune"));
	public static final Item CARD = new CardItem(VaultMod.id("card"));
	/**
	 * COMPANION and MAGNET are the only items whose constructor gets properties without an id.
	 * Their name is attached afterwards with setRegistryName, which returns the item itself, so
	 * the field still holds it.
	 */
	public static final Item COMPANION = new CompanionItem(new Item.Properties().m_41491_(VAULT_MOD_GROUP).m_41487_(1)).setRegistryName(VaultMod.id("companion"));
	public static final Item MAGNET = new MagnetItem(new Item.Properties().m_41491_(GEAR_GROUP).m_41487_(1)).setRegistryName(VaultMod.id("magnet"));
	public static final Item TRINKET = new TrinketItem(VaultMod.id("trinket"));
	public static final Item VAULT_GOD_CHARM = new VaultCharmItem(VaultMod.id("god_charm"));
	/** Worn in the necklace curio slot; shown on the inventory HUD. */
	public static final Item VAULT_NECKLACE = new BasicItem(VaultMod.id("vault_necklace"), new Item.Properties().m_41491_(GEAR_GROUP).m_41487_(1));
	public static final Item CARD_JUICE = new BasicItem(VaultMod.id("card_juice"), new Item.Properties().m_41491_(VAULT_MOD_GROUP));
	public static final Item CARD_DECK = new CardDeckItem(VaultMod.id("card_deck"));
	/**
	 * DECK_SOCKET is the one typed item that takes both an id and its own properties.
	 */
	public static final Item DECK_SOCKET = new DeckSocketItem(VaultMod.id("deck_socket"), new Item.Properties().m_41491_(VAULT_MOD_GROUP).m_41487_(1));
	public static final Item BOUNTY_PEARL = new BasicItem(VaultMod.id("bounty_pearl"), new Item.Properties().m_41491_(VAULT_MOD_GROUP));
	public static final Item GREED_COIN = new BasicItem(VaultMod.id("greed_coin"), new Item.Properties().m_41491_(VAULT_MOD_GROUP));
	public static final Item COIN_POUCH = new CoinPouchItem(VaultMod.id("coin_pouch"));
	public static final Item SHARD_POUCH = new ItemShardPouch(VaultMod.id("shard_pouch"));
	public static final Item ANTIQUE_STAMP_COLLECTOR_BOOK = new AntiqueStampCollectorBook(VaultMod.id("antique_stamp_collector_book"));
	public static final Item UNIQUE_CODEX = new UniqueCodexItem(VaultMod.id("unique_codex"));
	public static final Item BOOSTER_PACK = new BoosterPackItem(VaultMod.id("booster_pack"));
	public static final Item ECHO_GEM = new BasicItem(VaultMod.id("echo_gem"), new Item.Properties().m_41491_(VAULT_MOD_GROUP));
	public static final Item INFUSED_CATALYST = new InfusedCatalystItem(VaultMod.id("infused_catalyst"));
	public static final Item OVERWORLD_INSCRIPTION = new OverworldInscriptionItem(VaultMod.id("overworld_inscription"));
	public static final Item VAULT_CRYSTAL = new VaultCrystalItem(VaultMod.id("vault_crystal"));
	public static final Item INSCRIPTION = new InscriptionItem(VaultMod.id("inscription"));
	/** Shown where an item cannot be made, e.g. a unique that cannot be previewed. */
	public static final Item ERROR_ITEM = new BasicItem(VaultMod.id("error_item"), new Item.Properties());

	/**
	 * Registers all 33 item fields through the event's registry, each once, in an order that
	 * differs from declaration order. A new item field is only registered here if a matching line
	 * is added; declaring it alone is not enough.
	 */
	public static void registerItems(RegistryEvent.Register<Item> event) {
		IForgeRegistry<Item> registry = event.getRegistry();
		registry.register(SWORD);
		registry.register(HELMET);
		registry.register(CHESTPLATE);
		registry.register(LEGGINGS);
		registry.register(BOOTS);
		registry.register(JEWEL);
		registry.register(ETCHING);
		registry.register(UNIQUE_SHARD);
		registry.register(COMPANION_PARTICLE_TRAIL);
		registry.register(BOSS_RUNE);
		registry.register(GREEDY_MEAL);
		registry.register(CARD);
		registry.register(MAGNET);
		registry.register(VAULT_NECKLACE);
		registry.register(COMPANION);
		registry.register(CARD_JUICE);
		registry.register(GREED_COIN);
		registry.register(COIN_POUCH);
		registry.register(SHARD_POUCH);
		registry.register(ANTIQUE_STAMP_COLLECTOR_BOOK);
		registry.register(UNIQUE_CODEX);
		registry.register(BOOSTER_PACK);
		registry.register(OVERWORLD_INSCRIPTION);
		registry.register(ECHO_GEM);
		registry.register(INFUSED_CATALYST);
		registry.register(CARD_DECK);
		registry.register(DECK_SOCKET);
		registry.register(BOUNTY_PEARL);
		registry.register(TRINKET);
		registry.register(VAULT_GOD_CHARM);
		registry.register(VAULT_CRYSTAL);
		registry.register(INSCRIPTION);
		registry.register(ERROR_ITEM);
	}
}
