package selnenor.vault.core.world.generator;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.LayoutTemplateGenerationEvent;
import selnenor.vault.core.event.common.ObjectiveTemplateEvent;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.data.tile.PartialBlockState;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.generator.layout.ArchitectVaultLayout;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.generator.layout.DIYVaultLayout;
import selnenor.vault.core.world.generator.layout.RebirthVaultLayout;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.processor.ProcessorContext;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.template.JigsawTemplate;
import selnenor.vault.core.world.template.PlacementSettings;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;
import selnenor.vault.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Generates a vault as a grid of cells of CELL_X by CELL_Z blocks, each cell's piece given by
 * the LAYOUT.
 */
public class GridGenerator extends VaultGenerator {
	public static final TypeSupplierAdapter<VaultLayout> LAYOUTS = new TypeSupplierAdapter<VaultLayout>("type", false)
			.register("classic", ClassicVaultLayout.class, ClassicVaultLayout::new)
			.register("diy", DIYVaultLayout.class, DIYVaultLayout::new)
			.register("architect", ArchitectVaultLayout.class, ArchitectVaultLayout::new)
			.register("rebirth", RebirthVaultLayout.class, RebirthVaultLayout::new);

	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<VaultLayout> LAYOUT = FieldKey.of("layout", VaultLayout.class).with(Version.v1_0, LAYOUTS, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> CELL_X = FieldKey.of("cell_x", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> CELL_Z = FieldKey.of("cell_z", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);

	/** The start room placed when no objective of the vault chooses one. */
	public static final Template DEFAULT_START = new IndirectTemplateEntry(VaultMod.id("vault/start"));

	/** The cells generated in this run of the server. */
	private final Set<RegionPos> generated = new HashSet<>();

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * The start cell's template: a jigsaw grown from the start room, whose root the vault's
	 * objectives may replace with their own (ObjectiveTemplateEvent).
	 */
	public JigsawTemplate getStartTemplate(Vault vault, RandomSource random) {
		return ObjectiveTemplateEvent.getInstance().invoke(new ObjectiveTemplateEvent.Data(new JigsawTemplate(DEFAULT_START), vault, random)).getTemplate();
	}

	/**
	 * The template generated at the cell: the layout's (the start template for a start the layout
	 * leaves open), as LAYOUT_TEMPLATE_GENERATION listeners change it; a room no listener chose is
	 * the layout's default room. The cell's random comes from the vault seed and the cell, so it is
	 * the same each time it is asked.
	 */
	public Template getTemplate(Vault vault, VaultGridLayout layout, RegionPos region) {
		return this.generateData(vault, layout, region).getTemplate();
	}

	/** The cell's template and the settings it is placed with, as the listeners leave them. */
	private LayoutTemplateGenerationEvent.Data generateData(Vault vault, VaultGridLayout layout, RegionPos region) {
		RandomSource random = JavaRandom.ofInternal(vault.getOr(Vault.SEED, 0L) ^ (region.m_123341_() * 341873128712L + region.m_123343_() * 132897987541L));
		VaultLayout.PieceType type = layout.getType(vault, region);
		Template template = layout.getTemplate(type, vault, region, random);
		if (template == null && type == VaultLayout.PieceType.START) {
			template = this.getStartTemplate(vault, random);
		}
		LayoutTemplateGenerationEvent.Data data = CommonEvents.LAYOUT_TEMPLATE_GENERATION.invoke(
				new LayoutTemplateGenerationEvent.Data(vault, layout, region, type, template, new PlacementSettings(), random));
		if (data.getTemplate() == null && type == VaultLayout.PieceType.ROOM) {
			data.setTemplate(layout.getDefaultRoom(vault, region, random, data.getSettings()));
		}
		return data;
	}

	/**
	 * Generates the cells where the world's players stand and those around them, each once, as the
	 * chunks around a player are generated when first needed.
	 */
	@Override
	public void tickServer(VirtualWorld world, Vault vault) {
		for (ServerPlayer player : world.m_6907_()) {
			RegionPos at = RegionPos.ofBlockPos(player.m_142538_(), this.get(CELL_X), this.get(CELL_Z));
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					RegionPos region = new RegionPos(at.m_123341_() + dx, at.m_123343_() + dz);
					if (this.generated.add(region)) this.generate(world, vault, region);
				}
			}
		}
	}

	/**
	 * The cell's template (getTemplate) is placed at the cell's corner (y 0) through the processors
	 * the LAYOUT_TEMPLATE_GENERATION listeners added (a tile one drops is skipped), by the batch
	 * placer; a classic layout's cell is vault bedrock (BedrockFill) up to y 63 where no tile stands,
	 * save its rooms and the start room.
	 */
	private void generate(VirtualWorld world, Vault vault, RegionPos region) {
		if (!(this.get(LAYOUT) instanceof VaultGridLayout layout)) return;
		LayoutTemplateGenerationEvent.Data data = this.generateData(vault, layout, region);
		BlockPos origin = new BlockPos(region.m_123341_() * this.get(CELL_X), 0, region.m_123343_() * this.get(CELL_Z));
		List<PartialTile> tiles = new ArrayList<>();
		if (layout instanceof ClassicVaultLayout) {
			PartialBlockState bedrock = PartialBlockState.of(ModBlocks.VAULT_BEDROCK.m_49966_());
			for (int x = origin.m_123341_() >> 4; x <= (origin.m_123341_() + this.get(CELL_X) - 1) >> 4; x++) {
				for (int z = origin.m_123343_() >> 4; z <= (origin.m_123343_() + this.get(CELL_Z) - 1) >> 4; z++) {
					for (int y = 0; y < 4; y++) {
						BedrockFill.blocksToFill(new BlockPos(x << 4, y << 4, z << 4), vault).stream()
								.filter(block -> RegionPos.ofBlockPos(block.getFirst(), this.get(CELL_X), this.get(CELL_Z)).equals(region))
								.forEach(block -> tiles.add(new PartialTile(bedrock, block.getFirst())));
					}
				}
			}
		}
		if (data.getTemplate() != null) {
			ProcessorContext context = new ProcessorContext(vault, data.getRandom());
			data.getTemplate().getTiles().forEach(tile -> {
				PartialTile processed = data.getSettings().process(tile.offset(origin), context);
				if (processed != null) tiles.add(processed);
			});
		}
		BatchBlockPlacer.placeTiles(world, tiles.stream(), null, 2);
	}
}
