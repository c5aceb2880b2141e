/*
 * Holds the client's discovery state: five Store sets and the last titles and emblems messages.
 * Every receive replaces the earlier state whole instead of merging into it. Reads before the
 * first receive see empty sets or null.
 */
package selnenor.vault.client.data;

import selnenor.vault.network.message.DiscoveredEmblemsMessage;
import selnenor.vault.network.message.DiscoveredTitlesMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's copy of what its player has discovered, as last sent by the server.
 */
public class ClientDiscoveredEntriesData {
	public static final Store<ResourceLocation> CompanionVariants = new Store<>();
	public static final Store<ResourceLocation> Artifacts = new Store<>();
	public static final Store<Integer> Colors = new Store<>();
	public static final Store<String> Themes = new Store<>();
	public static final Store<ResourceLocation> DeckRecipes = new Store<>();

	@Nullable private static DiscoveredTitlesMessage titles;
	@Nullable private static DiscoveredEmblemsMessage emblems;

	public static void receiveTitles(DiscoveredTitlesMessage message) {
		titles = message;
	}

	/** The player's titles (discovered sets, selection, toggles, colours), or null before the first sync. */
	@Nullable
	public static DiscoveredTitlesMessage getTitles() {
		return titles;
	}

	public static void receiveEmblems(DiscoveredEmblemsMessage message) {
		emblems = message;
	}

	/**
	 * Null until the first emblems message arrives.
	 */
	@Nullable
	public static DiscoveredEmblemsMessage getEmblems() {
		return emblems;
	}

	/**
	 * A set replaced whole on each receive. The copy keeps later changes to the passed set from
	 * showing here.
	 */
	public static class Store<T> {
		private Set<T> discovered = new HashSet<>();

		public void receive(Set<T> entries) {
			this.discovered = new HashSet<>(entries);
		}

		public boolean hasDiscovered(T entry) {
			return this.discovered.contains(entry);
		}

		public Set<T> getDiscovered() {
			// The view is of the current set, not a snapshot. After the next receive, a view taken
			// earlier still shows the old set, because receive swaps in a new one.
			return Collections.unmodifiableSet(this.discovered);
		}
	}
}
