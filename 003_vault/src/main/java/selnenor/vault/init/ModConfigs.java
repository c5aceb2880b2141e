/*
 * Holds the mod's config objects in static fields and fills them. register() builds a fresh
 * instance of each config, reads it and stores it, while registerItemConfigs() does the same for
 * two configs kept apart from the rest. The private initialized flag ties the two together: the
 * first register() call leaves the item configs alone, and every later call, such as a reload,
 * reads them as well. Readers use the static fields directly, so each load swaps in new objects
 * rather than changing the old ones.
 */
package selnenor.vault.init;

import selnenor.vault.config.ChallengeCrystalConfig;
import selnenor.vault.config.CompanionsConfig;
import selnenor.vault.config.DownedConfig;
import selnenor.vault.config.EntityGroupDefinitionsConfig;
import selnenor.vault.config.EntityGroupsConfig;
import selnenor.vault.config.sigil.SigilConfig;
import selnenor.vault.config.sigil.SigilDefinitionsConfig;
import selnenor.vault.config.CardEssenceExtractorConfig;
import selnenor.vault.config.CuriosGUIConfig;
import selnenor.vault.config.VaultModifierOverlayConfig;
import selnenor.vault.config.VoidCrucibleConfig;
import selnenor.vault.config.VoidCrucibleCustomRoomsConfig;
import selnenor.vault.config.GreedCauldronConfig;
import selnenor.vault.config.LootTablesConfig;
import selnenor.vault.config.LevelsMetaConfig;
import selnenor.vault.config.PlayerTitlesConfig;
import selnenor.vault.config.PrestigePowersGUIConfig;
import selnenor.vault.config.ThemeAugmentLoreConfig;
import selnenor.vault.config.gear.VaultEtchingConfig;
import selnenor.vault.config.gear.VaultGearCraftingConfig;
import selnenor.vault.config.recipe.InscriptionRecipesConfig;
import selnenor.vault.config.recipe.VoidStoneRecipesConfig;
import selnenor.vault.config.UniqueGearConfig;
import selnenor.vault.config.UniqueCodexConfig;
import selnenor.vault.config.card.CardDeckConfig;
import selnenor.vault.config.card.DeckModifiersConfig;
import selnenor.vault.config.recipe.DeckCraftingRecipesConfig;
import selnenor.vault.config.customisation.CustomisationDiscoveryConfig;
import selnenor.vault.config.greed.GreedConfig;
import selnenor.vault.config.greed.GreedNodesConfig;
import selnenor.vault.config.greed.GreedTraderConfig;
import selnenor.vault.config.quest.QuestConfig;
import selnenor.vault.config.skill.AbilitiesGroupsConfig;
import selnenor.vault.config.skill.SkillGatesConfig;
import selnenor.vault.config.skill.PrestigePowersConfig;
import selnenor.vault.config.greed.GreedTreeConfig;
import selnenor.vault.config.skill.AbilitiesConfig;
import selnenor.vault.config.skill.TalentsConfig;
import selnenor.vault.config.VaultRecyclerConfig;
import selnenor.vault.config.VaultRuneBossConfig;
import selnenor.vault.config.ScavengerConfig;
import selnenor.vault.config.gear.VaultCharmTierConfig;
import selnenor.vault.config.gear.VaultGearTierConfig;
import selnenor.vault.config.gear.VaultGearTypeConfig;

/**
 * Every config of the mod, read from (or written to) config/the_vault/ by {@link #register()}.
 */
public class ModConfigs {
	/**
	 * Each of these fields is null until register() first assigns it; every later call points it
	 * at a newly read instance, so an object kept from before a reload still holds the old values.
	 */
	public static GreedConfig GREED;
	public static GreedTreeConfig GREED_TREE;
	public static CardEssenceExtractorConfig CARD_ESSENCE_EXTRACTOR;
	public static GreedTraderConfig GREED_TRADER;
	public static GreedCauldronConfig GREED_CAULDRON;
	public static LootTablesConfig LOOT_TABLES;
	public static GreedNodesConfig GREED_NODES;
	public static CompanionsConfig COMPANIONS;
	public static PlayerTitlesConfig PLAYER_TITLES;
	public static LevelsMetaConfig LEVELS_META;
	public static ThemeAugmentLoreConfig THEME_AUGMENT_LORE;
	public static VaultEtchingConfig ETCHINGS;
	public static VaultCharmTierConfig VAULT_CHARM;
	/** The modifier tier config of each gear item that has one, by item id. */
	public static java.util.Map<net.minecraft.resources.ResourceLocation, VaultGearTierConfig> VAULT_GEAR_CONFIG;
	public static VaultGearTypeConfig VAULT_GEAR_TYPE_CONFIG;
	public static VaultRecyclerConfig VAULT_RECYCLER;
	public static VaultGearCraftingConfig VAULT_GEAR_CRAFTING_CONFIG;
	public static VoidStoneRecipesConfig VOID_STONE_RECIPES;
	public static InscriptionRecipesConfig INSCRIPTION_RECIPES;
	public static UniqueGearConfig UNIQUE_GEAR;
	public static UniqueCodexConfig UNIQUE_CODEX;
	public static DeckModifiersConfig DECK_MODIFIERS;
	public static CardDeckConfig CARD_DECK;
	public static DeckCraftingRecipesConfig DECK_CRAFTING_RECIPES;
	public static AbilitiesConfig ABILITIES;
	public static TalentsConfig TALENTS;
	public static QuestConfig QUESTS;
	public static PrestigePowersConfig PRESTIGE_POWERS;
	public static PrestigePowersGUIConfig PRESTIGE_POWERS_GUI;
	public static AbilitiesGroupsConfig ABILITIES_GROUPS;
	public static SkillGatesConfig SKILL_GATES;
	/**
	 * Same type as QUESTS, filled from a different config path in register().
	 */
	public static QuestConfig SKY_QUESTS;
	public static CuriosGUIConfig CURIOS_GUI;
	public static VaultModifierOverlayConfig VAULT_MODIFIER_OVERLAY;
	public static VoidCrucibleConfig VOID_CRUCIBLE;
	public static VoidCrucibleCustomRoomsConfig VOID_CRUCIBLE_CUSTOM_ROOMS;
	public static CustomisationDiscoveryConfig CUSTOMISATION_DISCOVERY;
	public static DownedConfig DOWNED;
	public static EntityGroupsConfig ENTITY_GROUPS;
	public static EntityGroupDefinitionsConfig ENTITY_GROUP_DEFINITIONS;
	public static SigilDefinitionsConfig SIGIL_DEFINITIONS;
	public static ChallengeCrystalConfig CHALLENGE_CRYSTAL;
	/**
	 * VAULT_RUNE_BOSS and SCAVENGER are set only by registerItemConfigs(), so they stay null until
	 * that first runs, even after register() has filled every other field.
	 */
	public static VaultRuneBossConfig VAULT_RUNE_BOSS;
	public static ScavengerConfig SCAVENGER;
	/**
	 * Keyed by String, and built by SigilConfig.registerConfigs() rather than by one readConfig()
	 * call.
	 */
	public static java.util.Map<String, SigilConfig> SIGIL;

	/**
	 * False until the first register() finishes; it is set after every read, so a read that throws
	 * leaves it false, with the fields assigned before the throw still in place.
	 */
	private static boolean initialized;

	public static void register() {
		// The casts show that readConfig() is declared with a more general return type, so each
		// result is cast back to its own config class; a cast to the wrong class throws
		// ClassCastException at load.
		GREED = (GreedConfig) new GreedConfig().readConfig();
		GREED_TREE = (GreedTreeConfig) new GreedTreeConfig().readConfig();
		CARD_ESSENCE_EXTRACTOR = (CardEssenceExtractorConfig) new CardEssenceExtractorConfig().readConfig();
		GREED_TRADER = (GreedTraderConfig) new GreedTraderConfig().readConfig();
		GREED_CAULDRON = (GreedCauldronConfig) new GreedCauldronConfig().readConfig();
		// The value stored is what registerKeys() returns on the freshly read config, so that step
		// runs on every load, reload included.
		LOOT_TABLES = ((LootTablesConfig) new LootTablesConfig().readConfig()).registerKeys();
		GREED_NODES = (GreedNodesConfig) new GreedNodesConfig().readConfig();
		COMPANIONS = (CompanionsConfig) new CompanionsConfig().readConfig();
		PLAYER_TITLES = (PlayerTitlesConfig) new PlayerTitlesConfig().readConfig();
		LEVELS_META = (LevelsMetaConfig) new LevelsMetaConfig().readConfig();
		THEME_AUGMENT_LORE = (ThemeAugmentLoreConfig) new ThemeAugmentLoreConfig().readConfig();
		ETCHINGS = (VaultEtchingConfig) new VaultEtchingConfig().readConfig();
		VAULT_CHARM = (VaultCharmTierConfig) new VaultCharmTierConfig().readConfig();
		// Gear tier configs come as a map built by VaultGearTierConfig.registerConfigs(), not from
		// one readConfig() call, and the whole map is replaced on each load.
		VAULT_GEAR_CONFIG = VaultGearTierConfig.registerConfigs();
		VAULT_GEAR_TYPE_CONFIG = (VaultGearTypeConfig) new VaultGearTypeConfig().readConfig();
		VAULT_RECYCLER = (VaultRecyclerConfig) new VaultRecyclerConfig().readConfig();
		VAULT_GEAR_CRAFTING_CONFIG = (VaultGearCraftingConfig) new VaultGearCraftingConfig().readConfig();
		VOID_STONE_RECIPES = (VoidStoneRecipesConfig) new VoidStoneRecipesConfig().readConfig();
		INSCRIPTION_RECIPES = (InscriptionRecipesConfig) new InscriptionRecipesConfig().readConfig();
		UNIQUE_GEAR = (UniqueGearConfig) new UniqueGearConfig().readConfig();
		UNIQUE_CODEX = (UniqueCodexConfig) new UniqueCodexConfig().readConfig();
		DECK_MODIFIERS = (DeckModifiersConfig) new DeckModifiersConfig().readConfig();
		CARD_DECK = (CardDeckConfig) new CardDeckConfig().readConfig();
		DECK_CRAFTING_RECIPES = (DeckCraftingRecipesConfig) new DeckCraftingRecipesConfig().readConfig();
		ABILITIES = (AbilitiesConfig) new AbilitiesConfig().readConfig();
		TALENTS = (TalentsConfig) new TalentsConfig().readConfig();
		PRESTIGE_POWERS = (PrestigePowersConfig) new PrestigePowersConfig().readConfig();
		PRESTIGE_POWERS_GUI = (PrestigePowersGUIConfig) new PrestigePowersGUIConfig().readConfig();
		ABILITIES_GROUPS = (AbilitiesGroupsConfig) new AbilitiesGroupsConfig().readConfig();
		SKILL_GATES = (SkillGatesConfig) new SkillGatesConfig().readConfig();
		// The two QuestConfig instances differ only in the path given to the constructor; each is
		// read and then passed through registerQuests(), whose result is stored.
		QUESTS = ((QuestConfig) new QuestConfig("quest/quests").readConfig()).registerQuests();
		SKY_QUESTS = ((QuestConfig) new QuestConfig("quest/sky_quests").readConfig()).registerQuests();
		CURIOS_GUI = (CuriosGUIConfig) new CuriosGUIConfig().readConfig();
		VAULT_MODIFIER_OVERLAY = (VaultModifierOverlayConfig) new VaultModifierOverlayConfig().readConfig();
		VOID_CRUCIBLE = (VoidCrucibleConfig) new VoidCrucibleConfig().readConfig();
		VOID_CRUCIBLE_CUSTOM_ROOMS = (VoidCrucibleCustomRoomsConfig) new VoidCrucibleCustomRoomsConfig().readConfig();
		CUSTOMISATION_DISCOVERY = (CustomisationDiscoveryConfig) new CustomisationDiscoveryConfig().readConfig();
		DOWNED = (DownedConfig) new DownedConfig().readConfig();
		ENTITY_GROUPS = (EntityGroupsConfig) new EntityGroupsConfig().readConfig();
		ENTITY_GROUP_DEFINITIONS = (EntityGroupDefinitionsConfig) new EntityGroupDefinitionsConfig().readConfig();
		SIGIL_DEFINITIONS = (SigilDefinitionsConfig) new SigilDefinitionsConfig().readConfig();
		SIGIL = SigilConfig.registerConfigs();
		CHALLENGE_CRYSTAL = (ChallengeCrystalConfig) new ChallengeCrystalConfig().readConfig();
		// On the first call this is false, so registerItemConfigs() is left to its own caller;
		// from the second call on, register() reads the item configs too, keeping them in step
		// with the rest.
		if (initialized) {
			registerItemConfigs();
		}
		// Set only after all the reads above, so isInitialized() reports true only once a full
		// register() has returned.
		initialized = true;
	}

	/**
	 * The configs whose defaults name the mod's items: read once the items are registered (common
	 * setup), then with every reload.
	 */
	public static void registerItemConfigs() {
		// Like register(), each call replaces the instance rather than updating it.
		VAULT_RUNE_BOSS = (VaultRuneBossConfig) new VaultRuneBossConfig().readConfig();
		SCAVENGER = (ScavengerConfig) new ScavengerConfig().readConfig();
	}

	/**
	 * Lets other code tell whether the configs have been loaded at least once; nothing here sets
	 * it back to false.
	 */
	public static boolean isInitialized() {
		return initialized;
	}
}
