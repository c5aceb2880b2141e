/*
 * Checks that a find-vault-room task in a chaos chain counts ore rooms as the runner walks a
 * classic grid vault cell by cell. The vault is started through GridVaults with a room pool. The
 * layout is then scanned to find a non-ore room and two ore rooms, and the runner is moved into
 * each with ticks in between. The counter's target of 2 means the second ore room completes the
 * task.
 */
package selnenor.vault.task;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.world.GridVaults;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class FindVaultRoomTaskTest {
	// A chaos chain asks the runner to find two ore rooms: the start room, a tunnel and a library do not count, an ore
	// room counts once however long the runner stays, the second completes the task.
	@Test
	void findingRoomsOfTheFilterCompletesTheTask() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		GridVaults.registerPools();
		ChaosTask chaos = new ChaosTask();
		chaos.readJson(JsonParser.parseString("{\"config\":{\"level\":0,\"minTasks\":1,\"maxTasks\":1,\"mysteryChance\":0,\"tasks\":[{\"type\":\"find_vault_room\","
				+ "\"config\":{\"filter\":[\"" + GridVaults.ORE + "\"]},\"counter\":{\"type\":\"target\",\"min\":2,\"max\":2,\"predicate\":\"GREATER_OR_EQUAL_TO\"}}]}}")
				.getAsJsonObject());
		ClassicVaultLayout layout = new ClassicVaultLayout();
		layout.set(ClassicVaultLayout.ROOM_POOL, GridVaults.ROOMS);
		Vault vault = GridVaults.start(player, layout, new Modifiers(), new Objectives().add(new ChaosObjective(chaos, 0)));
		FindVaultRoomTask task = (FindVaultRoomTask) chaos.getCurrentTask();

		int[] library = null, ore = null, ore2 = null;
		// Rooms sit on even x along z = 0 with tunnels in the odd cells between them; the scan
		// stops once a non-ore room and a second ore room are both known.
		for (int x = 2; ore2 == null || library == null; x += 2) {
			boolean isOre = GridVaults.ORE.equals(((IndirectTemplateEntry) GridVaults.templateAt(vault, x, 0)).getReferenceId());
			if (!isOre && library == null) library = new int[] {x, 0};
			else if (isOre && ore == null) ore = new int[] {x, 0};
			else if (isOre && ore2 == null) ore2 = new int[] {x, 0};
		}
		// The runner visits the start room (0, 0), the tunnel (1, 0), the non-ore room and the
		// first ore room, with three ticks in each, and only the ore room counts.
		for (int[] cell : new int[][] {{0, 0}, {1, 0}, library, ore}) {
			GridVaults.moveTo(player, vault, cell[0], cell[1]);
			host.tick(3);
		}
		assertEquals(1, task.getCounter().getCurrent());
		GridVaults.moveTo(player, vault, ore2[0], ore2[1]);
		// The second ore room brings the counter to 2, completes the task and gives the chain one
		// completion.
		host.tick(2);
		assertTrue(task.isCompleted());
		assertEquals(1, chaos.getCompletedCount());
		vault.set(Vault.FINISHED);
	}
}
