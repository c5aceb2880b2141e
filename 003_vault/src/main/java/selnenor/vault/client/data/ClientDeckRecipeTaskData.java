package selnenor.vault.client.data;

import selnenor.vault.network.message.DeckRecipesMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's copy of its deck recipe discovery tasks: each undiscovered recipe's task name and
 * progress, as the server last sent them.
 */
public class ClientDeckRecipeTaskData {
	private static final Map<ResourceLocation, Payload> TASKS = new HashMap<>();

	public static Optional<Payload> get(ResourceLocation recipe) {
		return Optional.ofNullable(TASKS.get(recipe));
	}

	public static void receive(Map<ResourceLocation, DeckRecipesMessage.Progress> progress) {
		TASKS.clear();
		progress.forEach((id, p) -> TASKS.put(id, new Payload(p.name(), p.target() > 0 ? p : null)));
	}

	/** A task's name and its progress (null when it counts nothing). */
	public record Payload(String name, DeckRecipesMessage.Progress progress) {
	}
}
