/*
 * Base for saved data holding one skill tree of a fixed type per player UUID. getTree creates each
 * player's tree on demand as a copy of the default, subclasses call load with the saved compound,
 * and save writes every tree under Players through the skill adapter. The class token keeps loaded
 * and created trees within the subclass's tree type.
 */
package selnenor.vault.world.data;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.skill.tree.SkillTree;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One skill tree per player, saved with the world. A player without one gets a copy of the
 * configured tree.
 */
public abstract class PlayerSkillTreeData<T extends SkillTree> extends SavedData {
	private final Map<UUID, T> trees = new HashMap<>();
	private final Class<T> type;
	private final Supplier<T> defaultTree;

	protected PlayerSkillTreeData(Class<T> type, Supplier<T> defaultTree) {
		this.type = type;
		this.defaultTree = defaultTree;
	}

	protected T getTree(Player player) {
		// A new tree is a copy of the default, so players never share or change the default;
		// creating one marks the data dirty.
		return this.trees.computeIfAbsent(player.m_142081_(), id -> {
			this.m_77762_();
			return this.type.cast(this.defaultTree.get().copy());
		});
	}

	protected void load(CompoundTag nbt) {
		CompoundTag players = nbt.m_128469_("Players");
		for (String key : players.m_128431_()) {
			// Entries the adapter cannot read, or that hold a different tree type, are skipped and
			// so vanish on the next save.
			Adapters.SKILL.readNbt(players.m_128469_(key)).filter(this.type::isInstance)
				.ifPresent(tree -> this.trees.put(UUID.fromString(key), this.type.cast(tree)));
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag nbt) {
		CompoundTag players = new CompoundTag();
		// Trees the adapter cannot write are left out of the saved data.
		this.trees.forEach((uuid, tree) -> Adapters.SKILL.writeNbt(tree).ifPresent(tag -> players.m_128365_(uuid.toString(), tag)));
		nbt.m_128365_("Players", players);
		return nbt;
	}
}
