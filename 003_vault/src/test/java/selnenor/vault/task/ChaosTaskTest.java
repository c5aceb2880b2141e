/*
 * Runs chaos task chains inside real vaults: runChaos builds a vault holding one chaos objective
 * with the host player as runner, and the tests feed it kills and bounty completions while
 * advancing ticks. Each chain is configured by JSON with a single task type of weight 1 and a
 * mystery chance of 0, so the task drawn is fixed. The bounty test also covers a timeout after
 * ticksPerTask, copying the chain, writing it through the task adapter, and how the task widget
 * passes clicks on to its task.
 */
package selnenor.vault.task;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.task.renderer.BingoRenderer;
import selnenor.vault.task.renderer.TaskWidget;
import selnenor.vault.task.renderer.Vec2d;
import selnenor.vault.task.renderer.context.RendererContext;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

import standin.Host;

class ChaosTaskTest {
	private static String lastMessage(ServerPlayer player) {
		// Returns the latest message the player received as plain text, and throws when the list
		// is empty.
		return player.messages().get(player.messages().size() - 1).getString();
	}

	private static Host host() {
		// Reuses a host that another test in the run already started, so the class works alone or
		// after others.
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	/** Starts a vault whose objective is the chaos chain, with the player as its runner; returns its world. */
	private static VirtualWorld runChaos(ServerPlayer player, ChaosTask chaos) {
		UUID id = UUID.randomUUID();
		// A fixed seed of 7 and the latest version are set before initServer builds the vault in
		// the world created below.
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.VERSION, Version.latest()).set(Vault.SEED, 7L)
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(new ChaosObjective(chaos, 0)));
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		// The runner listener carries the player's id, and kills by that player in this world are
		// the ones the kill task counts.
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_()));
		vault.initServer(world);
		return world;
	}

	// A kill task drawn in a chaos chain counts each kill of a matching entity by the vault's runner once.
	@Test
	void chaosKillTaskCountsTheRunnersKillsInTheVault() {
		Host host = host();
		ServerPlayer player = host.player();
		ChaosTask chaos = new ChaosTask();
		// A min and max of 2 fix the counter's target at exactly 2 kills, and the creeper filter
		// limits which kills count.
		chaos.readJson(JsonParser.parseString("{\"config\":{\"level\":0,\"minTasks\":1,\"maxTasks\":1,\"ticksPerTask\":1000,\"mysteryChance\":0,\"tasks\":[{\"type\":\"kill_entity\","
				+ "\"level\":0,\"weight\":1,\"config\":{\"filter\":\"minecraft:creeper\"},\"counter\":{\"type\":\"target\",\"min\":2,\"max\":2,\"predicate\":\"GREATER_OR_EQUAL_TO\"}}]}}").getAsJsonObject());
		VirtualWorld world = runChaos(player, chaos);
		KillEntityTask kill = assertInstanceOf(KillEntityTask.class, chaos.getCurrentTask());
		for (int i = 1; i <= 2; i++) {
			Creeper creeper = new Creeper(EntityType.f_20558_, world);
			world.m_7967_(creeper);
			// 1000 damage kills outright, and the counter rises at once, before any tick, as the
			// assert in the loop checks.
			creeper.m_6469_(DamageSource.m_19344_(player), 1000.0F);
			assertEquals(i, kill.getCounter().getCurrent());
		}
		// Completion of the whole chain is read only after a tick has passed.
		host.tick(1);
		assertTrue(chaos.areAllCompleted());
	}

	@Test
	void chaosChainDrawsBountyTasksCountsMatchingBountiesAndTimesOut() {
		Host host = host();
		ServerPlayer player = host.player();
		ChaosTask chaos = new ChaosTask();
		// Three tasks of 100 ticks each, all legendary bounties, with a bingo leaf renderer whose
		// name appears in the chat messages below.
		chaos.readJson(JsonParser.parseString("{\"config\":{\"level\":0,\"minTasks\":3,\"maxTasks\":3,\"ticksPerTask\":100,\"mysteryChance\":0,"
				+ "\"tasks\":[{\"type\":\"complete_bounty\",\"level\":0,\"weight\":1,\"renderer\":{\"type\":\"bingo_leaf\",\"name\":\"Legendary bounty\"},"
				+ "\"config\":{\"legendary\":true},\"counter\":{\"type\":\"target\",\"min\":1,\"max\":1,\"predicate\":\"GREATER_OR_EQUAL_TO\"}}]}}").getAsJsonObject());
		runChaos(player, chaos);
		assertInstanceOf(CompleteBountyTask.class, chaos.getCurrentTask());
		assertEquals("Legendary bounty", ((BingoRenderer.Leaf) chaos.getCurrentTask().getRenderer()).name);

		// a plain bounty does not count, a legendary one completes the task and a new one is drawn
		selnenor.vault.bounty.task.Task<Void> bounty = new selnenor.vault.bounty.task.Task<>(new ResourceLocation("the_vault", "kill"), null);
		// The third argument tells whether the bounty was legendary; false leaves the completed
		// count at 0.
		CommonEvents.BOUNTY_COMPLETION.invoke(player, bounty, false);
		host.tick(1);
		assertEquals(0, chaos.getCompletedCount());
		CommonEvents.BOUNTY_COMPLETION.invoke(player, bounty, true);
		host.tick(1);
		assertEquals(1, chaos.getCompletedCount());
		assertEquals("Completed Legendary bounty!", lastMessage(player));
		// A new bounty task is drawn right after the first completes, so the current task is a
		// fresh, unfinished one.
		assertFalse(chaos.getCurrentTask().isCompleted());

		// the next one runs out of time: "Time's up!" and another is drawn
		host.tick(100);
		assertEquals("Time's up! Legendary bounty — next task!", lastMessage(player));
		assertEquals(1, chaos.getCompletedCount());
		// the chain is copied through the task registry (NBT)
		Task copy = chaos.copy();
		assertEquals(1, ((ChaosTask) copy).getCompletedCount());

		for (int i = 0; i < 2; i++) {
			CommonEvents.BOUNTY_COMPLETION.invoke(player, bounty, true);
			host.tick(1);
		}
		// Two more legendary completions end the chain: no current task is left and the children
		// list is empty.
		assertTrue(chaos.areAllCompleted());
		assertNull(chaos.getCurrentTask());
		assertEquals(List.of(), List.copyOf((java.util.Collection<?>) chaos.getChildren()));
		assertTrue(Adapters.TASK.writeJson(chaos).isPresent());

		// on a screen the task widget hands clicks to its task relative to the widget
		List<Vec2d> clicks = new java.util.ArrayList<>();
		Task clickable = new ChaosTask() {
			@Override
			public boolean onMouseClicked(int button, RendererContext context) {
				clicks.add(context.getMouse());
				return true;
			}
		};
		TaskWidget widget = new TaskWidget(new Vec2d(10, 20), clickable, RendererContext::new);
		assertTrue(widget.m_6375_(15, 25, 0));
		// With the widget at (10, 20) and the click at (15, 25), the task sees (5, 5), the click
		// less the widget's corner.
		assertEquals(List.of(5.0, 5.0), List.of(clicks.get(0).getX(), clicks.get(0).getY()));
		assertFalse(widget.m_7933_(65, 0, 0));
	}
}
