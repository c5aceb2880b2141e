/*
 * Creates every block and block-entity type while the class initialises, records each under its
 * short name in insertion-ordered maps, and registers them when the mod event bus fires the
 * matching registry events. Field initialisers run top to bottom, so a block field must sit above
 * any type call that lists it, as the type takes the block's value at that moment. The one block
 * map drives both block and block item registration, giving each block an item of the same id. A
 * nested client-only subscriber binds renderers to two of the block-entity types.
 */
package selnenor.vault.init;

import selnenor.vault.block.CompanionHomeBlock;
import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.VaultMod;
import selnenor.vault.block.AncientCopperConduitBlock;
import selnenor.vault.block.AlchemyTableBlock;
import selnenor.vault.block.AngelBlock;
import selnenor.vault.block.BreakableCrateBlock;
import selnenor.vault.block.BountyTableBlock;
import selnenor.vault.block.CardBinderBlock;
import selnenor.vault.block.CardboardBoxBlock;
import selnenor.vault.block.CardEssenceExtractorBlock;
import selnenor.vault.block.EtchingApplicationTableBlock;
import selnenor.vault.block.InscriptionTableBlock;
import selnenor.vault.block.PersonalVaultBlock;
import selnenor.vault.block.entity.PersonalVaultTileEntity;
import selnenor.vault.block.VoidCrucibleBlock;
import selnenor.vault.block.entity.InscriptionTableTileEntity;
import selnenor.vault.block.ErrorBlock;
import selnenor.vault.block.CatalystInfusionBlock;
import selnenor.vault.block.CryoChamberBlock;
import selnenor.vault.block.GodObeliskBlock;
import selnenor.vault.block.GreedCauldronBlock;
import selnenor.vault.block.GreedyAnchorBlock;
import selnenor.vault.block.PlaceholderBlock;
import selnenor.vault.block.RunePillarBlock;
import selnenor.vault.block.ScavengerAltarBlock;
import selnenor.vault.block.SigilBlock;
import selnenor.vault.block.VaultOreBlock;
import selnenor.vault.block.VaultEnchanterBlock;
import selnenor.vault.block.VaultPortalBlock;
import selnenor.vault.block.CrystalWorkbenchBlock;
import selnenor.vault.block.entity.AlchemyTableTileEntity;
import selnenor.vault.block.entity.AncientCopperConduitTileEntity;
import selnenor.vault.block.entity.AngelBlockTileEntity;
import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.block.entity.BreakableCrateTileEntity;
import selnenor.vault.block.entity.BountyTableTileEntity;
import selnenor.vault.block.entity.CardBinderTileEntity;
import selnenor.vault.block.entity.CardboardBoxTileEntity;
import selnenor.vault.block.entity.CardEssenceExtractorTileEntity;
import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.block.entity.ErrorBlockEntity;
import selnenor.vault.block.entity.CatalystInfusionTableTileEntity;
import selnenor.vault.block.entity.CryoChamberTileEntity;
import selnenor.vault.block.entity.GodObeliskBlockEntity;
import selnenor.vault.block.entity.GreedCauldronTileEntity;
import selnenor.vault.block.entity.GreedyAnchorTileEntity;
import selnenor.vault.block.entity.ScavengerAltarTileEntity;
import selnenor.vault.block.entity.VaultEnchanterTileEntity;
import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.block.entity.CrystalWorkbenchTileEntity;
import selnenor.vault.block.render.GodObeliskRenderer;
import selnenor.vault.block.render.RunePillarRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's blocks and their block-entity types, as plain fields. Each block is registered with
 * its block item, each block-entity type with the blocks it belongs to.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModBlocks {
	/**
	 * LinkedHashMap keeps declaration order, so blocks and their items register in the order the
	 * fields appear. A name used twice keeps its first position but holds the later block, while
	 * the earlier field still points to the block that was dropped from the map.
	 */
	private static final Map<String, Block> BLOCKS = new LinkedHashMap<>();
	/**
	 * Block-entity types by name in the same declaration order; each name is later turned into a
	 * mod id through VaultMod.id.
	 */
	private static final Map<String, BlockEntityType<?>> TILE_ENTITIES = new LinkedHashMap<>();

	/** The walls of the mana barrier ability: unbreakable, see-through, removed by the ability. */
	public static final Block MANA_BARRIER = block("mana_barrier", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76275_).m_60913_(-1.0F, 3600000.0F).m_60955_()));
	/**
	 * block returns its argument with its own type, so each field keeps its specific class, here
	 * SigilBlock, rather than plain Block.
	 */
	public static final SigilBlock SIGIL = block("sigil", new SigilBlock());
	public static final AncientCopperConduitBlock ANCIENT_COPPER_CONDUIT = block("ancient_copper_conduit", new AncientCopperConduitBlock());
	public static final AngelBlock ANGEL_BLOCK = block("angel_block", new AngelBlock());
	public static final ScavengerAltarBlock SCAVENGER_ALTAR = block("scavenger_altar", new ScavengerAltarBlock());
	public static final BreakableCrateBlock UNIQUE_CRATE = block("unique_crate", new BreakableCrateBlock());
	public static final AlchemyTableBlock ALCHEMY_TABLE = block("alchemy_table", new AlchemyTableBlock());
	public static final CatalystInfusionBlock CATALYST_INFUSION_TABLE = block("catalyst_infusion_table", new CatalystInfusionBlock());
	public static final CryoChamberBlock CRYO_CHAMBER = block("cryo_chamber", new CryoChamberBlock());
	/** The vault's gold coins, the currency prestige regrets are paid in. */
	public static final VaultOreBlock VAULT_ORE = block("vault_ore", new VaultOreBlock());
	/**
	 * Like VAULT_BEDROCK below, a plain Block built from properties alone, with no block-entity
	 * type.
	 */
	public static final Block VAULT_GOLD = block("vault_gold", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
	public static final Block VAULT_BEDROCK = block("vault_bedrock", new Block(BlockBehaviour.Properties.m_60939_(Material.f_76278_)));
	/**
	 * Its block-entity type is BOSS_RUNE_PILLAR_TILE_ENTITY, one of the two types that get a
	 * client renderer.
	 */
	public static final RunePillarBlock RUNE_PILLAR = block("rune_pillar", new RunePillarBlock());
	public static final GodObeliskBlock GOD_OBELISK = block("god_obelisk", new GodObeliskBlock());
	public static final CardEssenceExtractorBlock CARD_ESSENCE_EXTRACTOR = block("card_essence_extractor", new CardEssenceExtractorBlock());
	/**
	 * Declared with the other blocks above the type fields, since COMPANION_HOME_TILE_ENTITY reads
	 * this field when it is built.
	 */
	public static final CompanionHomeBlock COMPANION_HOME = block("companion_home", new CompanionHomeBlock());

	/**
	 * Each type names the blocks it belongs to, here just the conduit; the registry name matches
	 * the block's, which does not clash because blocks and block-entity types live in separate
	 * registries.
	 */
	public static final BlockEntityType<AncientCopperConduitTileEntity> ANCIENT_COPPER_CONDUIT_BLOCK_TILE_ENTITY =
			type("ancient_copper_conduit", AncientCopperConduitTileEntity::new, ANCIENT_COPPER_CONDUIT);
	/**
	 * Further types follow the same pattern: one block, the block's name, and a constructor
	 * reference as the factory.
	 */
	public static final BlockEntityType<AngelBlockTileEntity> ANGEL_BLOCK_TILE_ENTITY = type("angel_block", AngelBlockTileEntity::new, ANGEL_BLOCK);
	public static final BlockEntityType<ScavengerAltarTileEntity> SCAVENGER_ALTAR_TILE_ENTITY = type("scavenger_altar", ScavengerAltarTileEntity::new, SCAVENGER_ALTAR);
	public static final BlockEntityType<BreakableCrateTileEntity> UNIQUE_CRATE_TILE_ENTITY = type("unique_crate", BreakableCrateTileEntity::new, UNIQUE_CRATE);
	public static final BlockEntityType<AlchemyTableTileEntity> ALCHEMY_TABLE_TILE_ENTITY = type("alchemy_table", AlchemyTableTileEntity::new, ALCHEMY_TABLE);
	public static final BlockEntityType<CatalystInfusionTableTileEntity> CATALYST_INFUSION_TABLE_TILE_ENTITY =
			type("catalyst_infusion_table", CatalystInfusionTableTileEntity::new, CATALYST_INFUSION_TABLE);
	public static final BlockEntityType<CryoChamberTileEntity> CRYO_CHAMBER_TILE_ENTITY = type("cryo_chamber", CryoChamberTileEntity::new, CRYO_CHAMBER);
	/**
	 * The rune pillar block gets the boss rune pillar entity; both are registered under
	 * rune_pillar, each in its own registry.
	 */
	public static final BlockEntityType<BossRunePillarTileEntity> BOSS_RUNE_PILLAR_TILE_ENTITY = type("rune_pillar", BossRunePillarTileEntity::new, RUNE_PILLAR);
	public static final BlockEntityType<GodObeliskBlockEntity> GOD_OBELISK_TILE_ENTITY = type("god_obelisk", GodObeliskBlockEntity::new, GOD_OBELISK);
	public static final BlockEntityType<CardEssenceExtractorTileEntity> CARD_ESSENCE_EXTRACTOR_TILE_ENTITY =
			type("card_essence_extractor", CardEssenceExtractorTileEntity::new, CARD_ESSENCE_EXTRACTOR);
	public static final BlockEntityType<CompanionHomeTileEntity> COMPANION_HOME_TILE_ENTITY = type("companion_home", CompanionHomeTileEntity::new, COMPANION_HOME);

	/**
	 * From here each block sits right above its own type, meeting the rule that a type follows its
	 * block.
	 */
	public static final VaultEnchanterBlock VAULT_ENCHANTER = block("vault_enchanter", new VaultEnchanterBlock());
	public static final BlockEntityType<VaultEnchanterTileEntity> VAULT_ENCHANTER_TILE_ENTITY = type("vault_enchanter", VaultEnchanterTileEntity::new, VAULT_ENCHANTER);

	public static final CardBinderBlock CARD_BINDER = block("card_binder", new CardBinderBlock());
	public static final BlockEntityType<CardBinderTileEntity> CARD_BINDER_TILE_ENTITY = type("card_binder", CardBinderTileEntity::new, CARD_BINDER);
	public static final EtchingApplicationTableBlock ETCHING_APPLICATION_TABLE = block("etching_application_table", new EtchingApplicationTableBlock());
	public static final BlockEntityType<EtchingApplicationTableTileEntity> ETCHING_APPLICATION_TABLE_ENTITY =
			type("etching_application_table", EtchingApplicationTableTileEntity::new, ETCHING_APPLICATION_TABLE);
	/**
	 * PLACEHOLDER gets a block and a block item but no block-entity type.
	 */
	public static final PlaceholderBlock PLACEHOLDER = block("placeholder", new PlaceholderBlock());
	public static final GreedyAnchorBlock GREEDY_ANCHOR = block("greedy_anchor", new GreedyAnchorBlock());
	public static final BlockEntityType<GreedyAnchorTileEntity> GREEDY_ANCHOR_TILE_ENTITY = type("greedy_anchor", GreedyAnchorTileEntity::new, GREEDY_ANCHOR);
	public static final BountyTableBlock BOUNTY_TABLE = block("bounty_table", new BountyTableBlock());
	public static final BlockEntityType<BountyTableTileEntity> BOUNTY_TABLE_TILE_ENTITY = type("bounty_table", BountyTableTileEntity::new, BOUNTY_TABLE);
	public static final CardboardBoxBlock CARDBOARD_BOX = block("cardboard_box", new CardboardBoxBlock());
	public static final BlockEntityType<CardboardBoxTileEntity> CARDBOARD_BOX_TILE_ENTITY = type("cardboard_box", CardboardBoxTileEntity::new, CARDBOARD_BOX);
	public static final GreedCauldronBlock GREED_CAULDRON = block("greed_cauldron", new GreedCauldronBlock());
	public static final BlockEntityType<GreedCauldronTileEntity> GREED_CAULDRON_TILE_ENTITY = type("greed_cauldron", GreedCauldronTileEntity::new, GREED_CAULDRON);

	public static final InscriptionTableBlock INSCRIPTION_TABLE = block("inscription_table", new InscriptionTableBlock());
	public static final BlockEntityType<InscriptionTableTileEntity> INSCRIPTION_TABLE_TILE_ENTITY = type("inscription_table", InscriptionTableTileEntity::new, INSCRIPTION_TABLE);
	/** Placed by generation where a block could not be resolved. */
	public static final ErrorBlock ERROR_BLOCK = block("error_block", new ErrorBlock());
	/**
	 * The error block's entity type, registered under error_block like the block itself.
	 */
	public static final BlockEntityType<ErrorBlockEntity> ERROR_BLOCK_TILE_ENTITY = type("error_block", ErrorBlockEntity::new, ERROR_BLOCK);

	public static final PersonalVaultBlock PERSONAL_VAULT = block("personal_vault", new PersonalVaultBlock());
	public static final BlockEntityType<PersonalVaultTileEntity> PERSONAL_VAULT_TILE_ENTITY = type("personal_vault", PersonalVaultTileEntity::new, PERSONAL_VAULT);
	public static final VaultPortalBlock VAULT_PORTAL = block("vault_portal", new VaultPortalBlock());
	public static final BlockEntityType<VaultPortalTileEntity> VAULT_PORTAL_TILE_ENTITY = type("vault_portal", VaultPortalTileEntity::new, VAULT_PORTAL);

	public static final CrystalWorkbenchBlock CRYSTAL_WORKBENCH = block("crystal_workbench", new CrystalWorkbenchBlock());
	public static final BlockEntityType<CrystalWorkbenchTileEntity> CRYSTAL_WORKBENCH_TILE_ENTITY = type("crystal_workbench", CrystalWorkbenchTileEntity::new, CRYSTAL_WORKBENCH);
	/**
	 * The last block; it has no block-entity type in this class.
	 */
	public static final VoidCrucibleBlock VOID_CRUCIBLE = block("void_crucible", new VoidCrucibleBlock());

	/**
	 * Only records the name and block and returns the block; nothing reaches a registry until
	 * registerBlocks and registerBlockItems run.
	 */
	private static <B extends Block> B block(String name, B block) {
		BLOCKS.put(name, block);
		return block;
	}

	private static <T extends net.minecraft.world.level.block.entity.BlockEntity> BlockEntityType<T> type(String name, BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
		// Built at class load from the factory and the blocks as they are at that moment, which is
		// why each listed block field must already be set; the last builder step is given null.
		BlockEntityType<T> type = BlockEntityType.Builder.m_155273_(factory, blocks).m_58966_(null);
		// The returned instance is the same one registerTileEntities later registers, so the field
		// and the registry entry are one object.
		TILE_ENTITIES.put(name, type);
		return type;
	}

	/**
	 * Static subscriber on the MOD bus; the generic type of the registry event picks the block
	 * registry, and each name becomes an id via VaultMod.id, e.g. sigil under the mod's namespace.
	 */
	@SubscribeEvent
	public static void registerBlocks(RegistryEvent.Register<Block> event) {
		BLOCKS.forEach((name, block) -> event.getRegistry().register(VaultMod.id(name), block));
	}

	@SubscribeEvent
	public static void registerBlockItems(RegistryEvent.Register<Item> event) {
		// Every block in BLOCKS gets a BlockItem with default properties and its block's id,
		// including MANA_BARRIER and PLACEHOLDER; a new item object is made for each block.
		BLOCKS.forEach((name, block) -> event.getRegistry().register(VaultMod.id(name), new BlockItem(block, new Item.Properties())));
	}

	/**
	 * The block entity renderers, registered on the client.
	 */
	@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class Client {
		/**
		 * The enclosing class subscribes with value Dist.CLIENT, so this handler and the renderer
		 * classes it names are loaded only on the client.
		 */
		@SubscribeEvent
		public static void registerTileEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
			// Only the rune pillar and god obelisk types get a renderer here.
			event.registerBlockEntityRenderer(BOSS_RUNE_PILLAR_TILE_ENTITY, RunePillarRenderer::new);
			event.registerBlockEntityRenderer(GOD_OBELISK_TILE_ENTITY, GodObeliskRenderer::new);
		}
	}

	/**
	 * Registers each stored type under the name it was built with; the types reference blocks that
	 * were created at class load.
	 */
	@SubscribeEvent
	public static void registerTileEntities(RegistryEvent.Register<BlockEntityType<?>> event) {
		TILE_ENTITIES.forEach((name, type) -> event.getRegistry().register(VaultMod.id(name), type));
	}
}
