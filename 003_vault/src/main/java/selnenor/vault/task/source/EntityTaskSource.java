/*
 * Matches players against a fixed set of UUIDs. The set is copied at construction, so later
 * changes to the caller's set have no effect, and Set.copyOf rejects a null set or a null element.
 */
package selnenor.vault.task.source;

import selnenor.vault.core.random.RandomSource;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * A task for the entities (players) with the given UUIDs.
 */
public class EntityTaskSource extends TaskSource {
	private final Set<UUID> entities;

	public EntityTaskSource(RandomSource random, Set<UUID> entities) {
		super(random);
		this.entities = Set.copyOf(entities);
	}

	public boolean matches(UUID id) {
		return this.entities.contains(id);
	}

	public boolean matches(ServerPlayer player) {
		// A null player never matches.
		return player != null && this.matches(player.m_142081_());
	}
}
