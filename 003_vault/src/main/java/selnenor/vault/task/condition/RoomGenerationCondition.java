/*
 * Decides whether a room task fits by asking a classic layout for its room pool at region 0,0 and
 * searching it for an entry whose reference id is in the filter. Any case it cannot check passes:
 * an empty filter, a vault without world data, a generator that is not a grid generator, or a
 * layout that is not classic all give true.
 */
package selnenor.vault.task.condition;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;
import selnenor.vault.core.world.template.data.TemplatePool;
import selnenor.vault.task.ProgressConfiguredTask;
import selnenor.vault.task.TaskContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A room task can be given only in a vault that generates rooms of its filter: a classic layout's
 * room pool (with its nested pools) must hold one of them. Other layouts are not checked.
 */
public class RoomGenerationCondition extends TaskCondition {
	private final Config config = new Config();

	public Config getConfig() {
		return this.config;
	}

	@Override
	public boolean isConditionFulfilled(ProgressConfiguredTask<?, ?> task, TaskContext context) {
		Vault vault = context.getVault();
		if (this.config.filter.isEmpty() || !vault.has(Vault.WORLD) || !(vault.get(Vault.WORLD).get(WorldManager.GENERATOR) instanceof GridGenerator generator)
				|| !(generator.get(GridGenerator.LAYOUT) instanceof ClassicVaultLayout layout)) {
			return true;
		}
		// Only the pool for region 0,0 is consulted, and a null pool fails the condition rather
		// than passing it.
		TemplatePool pool = layout.getTemplatePool(VaultLayout.PieceType.ROOM, vault, new RegionPos(0, 0), null);
		return pool != null && this.holdsRoom(pool);
	}

	private boolean holdsRoom(TemplatePool pool) {
		for (Object child : pool.getChildren().keySet()) {
			// Nested pools are searched depth-first, and the first matching entry ends the whole
			// search.
			if (child instanceof IndirectTemplateEntry entry && this.config.filter.contains(entry.getReferenceId())
					|| child instanceof TemplatePool nested && this.holdsRoom(nested)) {
				return true;
			}
		}
		return false;
	}

	public static class Config {
		private final List<ResourceLocation> filter = new ArrayList<>();

		public void setFilter(List<ResourceLocation> filter) {
			// The filter is replaced rather than appended to, and an empty list turns the check
			// off.
			this.filter.clear();
			this.filter.addAll(filter);
		}
	}
}
