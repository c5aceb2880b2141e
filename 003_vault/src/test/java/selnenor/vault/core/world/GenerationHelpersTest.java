package selnenor.vault.core.world;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.ErrorBlockEntity;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.world.data.entity.PartialCompoundNbt;
import selnenor.vault.core.world.data.tile.PartialBlockState;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.generator.BatchBlockPlacer;
import selnenor.vault.core.world.generator.BedrockFill;
import selnenor.vault.core.world.generator.GeneratorThreading;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.generator.layout.RebirthVaultLayout;
import selnenor.vault.core.world.processor.tile.TileProcessor;
import selnenor.vault.core.world.template.StructureTemplate;
import selnenor.vault.core.world.template.data.TemplatePool;
import selnenor.vault.core.world.template.tasks.Pair;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.mixin.ProtoChunkAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Host;

@TestMethodOrder(MethodOrderer.MethodName.class)
class GenerationHelpersTest {
	private static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void bedrockFillSparesTheStartRoomAndRoomsAndGeneratorThreadsRun() throws Exception {
		WorldManager manager = new WorldManager().set(WorldManager.FACING, Direction.NORTH);
		Vault vault = new Vault().set(Vault.WORLD, manager);
		// without a grid generator the whole section is bedrock
		List<Pair<BlockPos, BlockState>> plain = BedrockFill.blocksToFill(new BlockPos(0, 16, 0), vault);
		assertEquals(4096, plain.size());
		assertSame(ModBlocks.VAULT_BEDROCK, plain.get(0).getSecond().m_60734_());

		manager.set(WorldManager.GENERATOR, new GridGenerator().set(GridGenerator.LAYOUT, new ClassicVaultLayout()).set(GridGenerator.CELL_X, 47).set(GridGenerator.CELL_Z, 47));
		// the start room (north facing: x 13-33, y 22-42, z 0-20) stays free
		List<Pair<BlockPos, BlockState>> start = BedrockFill.blocksToFill(new BlockPos(16, 16, 0), vault);
		assertEquals(4096 - 10 * 16 * 16, start.size());
		assertTrue(start.stream().noneMatch(p -> p.getFirst().equals(new BlockPos(20, 30, 10))));
		// a room cell (2, 0) is free between y 9 and 55, a tunnel cell (1, 0) is not
		assertEquals(9 * 256, BedrockFill.blocksToFill(new BlockPos(96, 0, 0), vault).size());
		assertEquals(4096, BedrockFill.blocksToFill(new BlockPos(48, 16, 0), vault).size());

		String thread = GeneratorThreading.getGeneratorExecutor().submit(() -> Thread.currentThread().getName() + Thread.currentThread().isDaemon()).get();
		assertTrue(thread.matches("Vault-Gen-\\d+true"), thread);
		assertTrue(GeneratorThreading.getRoomGeneratorExecutor().submit(() -> Thread.currentThread().getName()).get().startsWith("Vault-Room-"));
	}

	private static CompoundTag missing(String id) {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("MissingBlockId", id);
		return nbt;
	}

	// Batch placement into a loaded level: states by section, block entities loaded from the tiles' NBT, an unknown
	// block becomes the error block naming it, and the chunk is resent to the player after 500 ms.
	@Test
	void batchPlacerSetsTilesInALevelAndResendsTheChunk() throws Exception {
		ServerLevel level = host.overworld();
		List<PartialTile> placed = new ArrayList<>();
		BatchBlockPlacer.placeTiles(level, Stream.of(
				PartialTile.of(Blocks.f_50069_.m_49966_(), null, new BlockPos(3, 70, 3)),
				PartialTile.of(ModBlocks.ERROR_BLOCK.m_49966_(), missing("kept:id"), new BlockPos(3, 90, 3)),
				new PartialTile(PartialBlockState.parse("othermod:ghost"), PartialCompoundNbt.empty(), new BlockPos(4, 70, 3)), null), placed, 3);

		assertSame(Blocks.f_50069_, level.m_8055_(new BlockPos(3, 70, 3)).m_60734_());
		assertEquals("kept:id", ((ErrorBlockEntity) level.m_7702_(new BlockPos(3, 90, 3))).getMissingBlockId());
		assertEquals("othermod:ghost", ((ErrorBlockEntity) level.m_7702_(new BlockPos(4, 70, 3))).getMissingBlockId());
		assertEquals(1, placed.size());
		Thread.sleep(700);
		host.tick(1);
		assertEquals(1, host.player().f_8906_.sent.stream().filter(p -> p instanceof ClientboundLevelChunkWithLightPacket).count());
	}

	// World generation: blocks go into proto chunks (the level's storage), block entities wait as NBT until asked
	// for, heightmaps follow and light sources are handed to the chunk (through ProtoChunkAccessor, so this runs
	// where the stand-in applies accessor mixins).
	@Test
	void batchPlacerFillsProtoChunksDuringGeneration() {
		assumeTrue(ProtoChunkAccessor.class.isAssignableFrom(ProtoChunk.class), "accessor mixins are not applied");
		WorldGenRegion region = new WorldGenRegion(host.overworld(), ChunkStatus.f_62326_);
		BlockPos angel = new BlockPos(-20, 40, 5);
		BatchBlockPlacer.placeTiles(region, Stream.of(PartialTile.of(ModBlocks.ANGEL_BLOCK.m_49966_(), new CompoundTag(), angel)), null, 3);

		ProtoChunk chunk = region.m_6325_(-2, 0);
		assertSame(ModBlocks.ANGEL_BLOCK, host.overworld().m_8055_(angel).m_60734_());
		assertEquals("DUMMY", chunk.m_8049_(angel).m_128461_("id"));
		assertEquals(41, chunk.m_6005_(Heightmap.Types.WORLD_SURFACE).m_64242_(-20, 5));
		assertEquals(List.of(angel), ((ProtoChunkAccessor) chunk).getLights());
		assertNotNull(region.m_7702_(angel));
	}

	// A classic vault is generated around its runner by the batch placer: its cells are vault bedrock up to y 63 save
	// its rooms and start room, and each room's template (here the arena, the only room of the pool) stands on it,
	// less the tiles a processor drops. (It takes the player into the vault, so it runs last.)
	@Test
	void classicVaultsCellsAreBedrockWithItsRoomsTemplatesPlaced() {
		ResourceLocation pool = VaultMod.id("vault/rooms/arena");
		StructureTemplate arena = StructureTemplate.load(RebirthVaultLayout.ARENA);
		TemplatePool rooms = new TemplatePool();
		rooms.getChildren().add(arena, 1.0);
		VaultRegistry.TEMPLATE_POOL.register(new TemplatePoolKey(pool).with(Version.v1_0, rooms));
		BlockState dropped = StreamSupport.stream(arena.getTiles().spliterator(), false).map(t -> t.getState().asWhole().orElseThrow()).filter(b -> !b.m_60795_()).findFirst().orElseThrow();
		CommonEvents.LAYOUT_TEMPLATE_GENERATION.register(arena, data -> data.getSettings().addProcessor(TileProcessor.of((tile, context) ->
				tile.getState().asWhole().orElse(null) == dropped ? null : tile)));
		Vault vault = GridVaults.start(host.player(), new ClassicVaultLayout().set(ClassicVaultLayout.ROOM_POOL, pool), new Modifiers(), new Objectives());
		GridVaults.moveTo(host.player(), vault, 2, 0);
		host.tick(1);

		ServerLevel world = (ServerLevel) host.player().f_19853_;
		assertSame(ModBlocks.VAULT_BEDROCK, world.m_8055_(new BlockPos(47 + 23, 30, 23)).m_60734_(), "the tunnel cell between two rooms");
		assertSame(ModBlocks.VAULT_BEDROCK, world.m_8055_(new BlockPos(2 * 47 + 23, 60, 23)).m_60734_(), "above the room's box");
		assertTrue(StreamSupport.stream(arena.getTiles().spliterator(), false).allMatch(t -> { // each tile stands but the dropped ones
			BlockState state = t.getState().asWhole().orElseThrow();
			return (world.m_8055_(t.getPos().m_142082_(2 * 47, 0, 0)) == state) == (state != dropped);
		}));
	}
}
