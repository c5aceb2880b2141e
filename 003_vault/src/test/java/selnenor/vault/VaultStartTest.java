/*
 * Starts the mod once and checks that configs, the network channel and options are set up. It then
 * checks that CommonEvents forwards Forge server and player ticks to listeners registered by
 * owner, and stops once the owner releases them.
 */
package selnenor.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModOptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultStartTest {
	@Test
	void startLoadsTheModAndForwardsForgeEvents() {
		Host host = Host.start("selnenor.vault.VaultMod");
		assertTrue(ModConfigs.isInitialized());
		assertEquals(50, ModConfigs.GREED.getReputationThreshold(1));
		assertEquals("greed_root", ModConfigs.GREED_TREE.getCenterNodeId());
		assertNotNull(ModNetwork.CHANNEL);
		assertNotNull(ModOptions.PICKUP_NOTIFIER.getValue());

		// CommonEvents is subscribed on the Forge bus: each server tick reaches its END listeners once
		// (not the START ones), each server player tick its player listeners, until the owner releases them.
		List<String> heard = new ArrayList<>();
		CommonEvents.SERVER_TICK.at(TickEvent.Phase.END).register(this, event -> heard.add("server end"));
		// Registered under a different owner, so releasing this test's listeners leaves it in
		// place for the final tick.
		CommonEvents.SERVER_TICK.at(TickEvent.Phase.START).register("other", event -> heard.add("server start"));
		CommonEvents.PLAYER_TICK.at(TickEvent.Phase.END).register(this, event -> {
			// Only server-side player ticks count, so two ticks give exactly two entries for the
			// host's player.
			if (event.side == LogicalSide.SERVER) {
				heard.add("player " + event.player.m_142081_());
			}
		});
		host.tick(2);
		String player = "player " + host.player().m_142081_();
		assertEquals(List.of("server start", "server end", "server start", "server end"), heard.stream().filter(s -> s.startsWith("server")).toList());
		assertEquals(List.of(player, player), heard.stream().filter(s -> s.startsWith("player")).toList());

		heard.clear();
		CommonEvents.SERVER_TICK.release(this);
		CommonEvents.PLAYER_TICK.release(this);
		// After release only the "other" START listener remains, so one tick records one entry.
		host.tick(1);
		assertEquals(List.of("server start"), heard);
	}
}
