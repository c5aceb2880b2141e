/*
 * Checks that the greed-tree and discovered-trails sync messages act only when sent to the player.
 * Sent with sendToServer they leave the client's cached data as it was, and sent to the player
 * they replace it. The started game comes from ClientboundMessagesTest, so these tests share one
 * host.
 */
package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientDiscoveredTrailsData;
import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.PlayerParticleTrailItem.TrailType;
import selnenor.vault.network.message.DiscoveredTrailsMessage;
import selnenor.vault.network.message.GreedTreeMessage;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Sync messages are registered for the client: sent toward the server they are dropped, to the player they land. */
class MessageDirectionsTest {
	@Test
	void syncMessagesAreHandledOnTheClientOnly() {
		ServerPlayer player = ClientboundMessagesTest.host().player();
		GreedTree tree = new GreedTree();
		// Two increments give a tree at greed tier 2, the value the client must hold once the
		// message lands.
		tree.incrementGreedTier();
		tree.incrementGreedTier();
		// The client's tier is read first because earlier tests may have set it; the dropped send
		// is checked against that value rather than a fixed one.
		int tier = ClientGreedTreeData.getGreedTier();
		ModNetwork.CHANNEL.sendToServer(new GreedTreeMessage(tree));
		assertEquals(tier, ClientGreedTreeData.getGreedTier());
		ModNetwork.sendTo(new GreedTreeMessage(tree), player);
		assertEquals(2, ClientGreedTreeData.getGreedTier());

		// NOTE is both discovered and selected, with colour index 3, so the checks after delivery
		// can see the set and the index.
		DiscoveredTrailsMessage trails = new DiscoveredTrailsMessage(Set.of(TrailType.SOUL, TrailType.NOTE), TrailType.NOTE, 3, true);
		ModNetwork.CHANNEL.sendToServer(trails);
		assertFalse(ClientDiscoveredTrailsData.hasDiscoveredTrail(TrailType.NOTE));
		ModNetwork.sendTo(trails, player);
		assertEquals(Set.of(TrailType.SOUL, TrailType.NOTE), ClientDiscoveredTrailsData.getDiscoveredTrails());
		assertEquals(3, ClientDiscoveredTrailsData.getSelectedColorIndex());
	}
}
