/*
 * Carries the client's deck recipe state: the research names the recipes need, the discovered
 * recipe ids, and the open tasks' progress. encode writes the researches in
 * DiscoveredTitlesMessage's set format, then the discovered ids and the progress map, each behind
 * a count, and decode reads in the same order. On the client, handle gives each part to its store:
 * StageManager.RESEARCH_TREE, ClientDiscoveredEntriesData.DeckRecipes and
 * ClientDeckRecipeTaskData.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientDeckRecipeTaskData;
import selnenor.vault.client.data.ClientDiscoveredEntriesData;
import selnenor.vault.research.StageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent.Context;

/**
 * Server to client: the player's researches that deck recipes need, the deck recipes they
 * discovered, and the progress of the discovery tasks still open.
 */
public record DeckRecipesMessage(Set<String> researches, Set<ResourceLocation> discovered, Map<ResourceLocation, Progress> progress) {
	public static void encode(DeckRecipesMessage message, FriendlyByteBuf buffer) {
		DiscoveredTitlesMessage.writeSet(buffer, message.researches);
		buffer.m_130130_(message.discovered.size());
		message.discovered.forEach(buffer::m_130085_);
		buffer.m_130130_(message.progress.size());
		// Each progress entry is its id followed by name, current and target, and decode reads
		// these four in the same order.
		message.progress.forEach((id, p) -> {
			buffer.m_130085_(id);
			buffer.m_130070_(p.name());
			buffer.m_130130_(p.current());
			buffer.m_130130_(p.target());
		});
	}

	public static DeckRecipesMessage decode(FriendlyByteBuf buffer) {
		Set<String> researches = DiscoveredTitlesMessage.readSet(buffer);
		Set<ResourceLocation> discovered = new HashSet<>();
		// The count is read first; 0 leaves the set empty, and decode moves on to the progress
		// map.
		for (int i = buffer.m_130242_(); i > 0; i--) discovered.add(buffer.m_130281_());
		Map<ResourceLocation, Progress> progress = new HashMap<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			// put's key is read before its value, and Progress's arguments in order, so id, name,
			// current and target line up with encode.
			progress.put(buffer.m_130281_(), new Progress(buffer.m_130277_(), buffer.m_130242_(), buffer.m_130242_()));
		}
		return new DeckRecipesMessage(researches, discovered, progress);
	}

	public static void handle(DeckRecipesMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			StageManager.RESEARCH_TREE.receive(message.researches);
			ClientDiscoveredEntriesData.DeckRecipes.receive(message.discovered);
			ClientDeckRecipeTaskData.receive(message.progress);
		});
		context.setPacketHandled(true);
	}

	/** A task's name and count towards its target. */
	public record Progress(String name, int current, int target) {
		/**
		 * The int is boxed into a Number on return, and the target getter does the same.
		 */
		public Number getCurrent() {
			return this.current;
		}

		public Number getTarget() {
			return this.target;
		}
	}
}
