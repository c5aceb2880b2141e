/*
 * Runs a vault whose only modifier is chaos_return and whose objective is a ChaosObjective over a
 * ChaosTask. It checks that completing one bounty sends the runner into the vault world. The
 * runner lands at the portal logic's PLAYER_START and faces the WorldManager's FACING. The task
 * JSON sets minTasks and maxTasks to 2, each a complete_bounty counter with a target of 1.
 */
package selnenor.vault.core.vault;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.VaultMod;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.task.ChaosTask;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class ChaosReturnModifierTest {
	@Test
	void completingAChaosTaskReturnsTheRunnersToTheStart() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		ChaosTask chaos = new ChaosTask();
		chaos.readJson(JsonParser.parseString("{\"config\":{\"level\":0,\"minTasks\":2,\"maxTasks\":2,\"tasks\":[{\"type\":\"complete_bounty\","
				+ "\"counter\":{\"type\":\"target\",\"min\":1,\"max\":1,\"predicate\":\"GREATER_OR_EQUAL_TO\"}}]}}").getAsJsonObject());
		ClassicPortalLogic portal = new ClassicPortalLogic();
		// This position and the EAST facing set below are the values the runner's position and yaw
		// are checked against after the bounty.
		portal.set(ClassicPortalLogic.PLAYER_START, new BlockPos(5, 70, 5));
		UUID id = UUID.randomUUID();
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.LISTENERS, new Listeners())
				.set(Vault.WORLD, new WorldManager().set(WorldManager.FACING, Direction.EAST).set(WorldManager.PORTAL_LOGIC, portal))
				.set(Vault.MODIFIERS, new Modifiers().add(VaultModifierRegistry.getOpt(VaultMod.id("chaos_return")).orElseThrow()))
				.set(Vault.OBJECTIVES, new Objectives().add(new ChaosObjective(chaos, 0)));
		// The world is named vault_ plus the vault id, the same id given to Vault.ID.
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		// The runner is added with the player's uuid before initServer, so the vault knows its
		// runner when it starts.
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_()));
		vault.initServer(world);
		host.tick(1);
		// One tick after start the player is still reported in the overworld, so joining the vault
		// does not move the player by itself.
		assertSame(host.overworld(), player.m_183503_());

		// The bounty event gets a kill task and null as its second argument. One tick later the
		// task counts one completion, and that single completion is enough for the return.
		CommonEvents.BOUNTY_COMPLETION.invoke(player, new selnenor.vault.bounty.task.Task<>(new ResourceLocation("the_vault", "kill"), null), false);
		host.tick(1);
		assertEquals(1, chaos.getCompletedCount());
		assertSame(world, player.m_183503_());
		assertEquals(new BlockPos(5, 70, 5), player.m_142538_());
		assertEquals(Direction.EAST.m_122435_(), player.m_146908_());
		// Released at the end so the vault does not stay registered for later tests.
		vault.releaseServer();
	}
}
