package selnenor.vault.core.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.generator.BedrockFill;
import selnenor.vault.core.world.generator.GeneratorThreading;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.template.tasks.Pair;
import selnenor.vault.init.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Host;

class GenerationHelpersTest {
	@Test
	void bedrockFillSparesTheStartRoomAndRoomsAndGeneratorThreadsRun() throws Exception {
		Host.start("selnenor.vault.VaultMod");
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
}
