/*
 * Loads from "entity_groups". The entity overload of isInGroup gathers an entity's position and
 * serialized NBT and passes them to the other overload, which tests them against the group's
 * strings.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.data.entity.PartialCompoundNbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Named entity groups ("@the_vault:mobs" in an entity predicate): each lists entity predicates, and
 * an entity is in the group when any of them matches it.
 */
public class EntityGroupsConfig extends Config {
	@Expose
	private Map<String, List<String>> groups;

	@Override
	public String getName() {
		return "entity_groups";
	}

	@Override
	protected void reset() {
		this.groups = new LinkedHashMap<>();
		this.groups.put("the_vault:mobs", List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:spider", "minecraft:creeper"));
		// Groups with no entries match no entity, since anyMatch over an empty list is false.
		this.groups.put("the_vault:horde", List.of());
		this.groups.put("the_vault:elite", List.of());
	}

	public boolean isInGroup(ResourceLocation group, Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
		// An unknown group also gives an empty list. Each string is parsed anew on every call, and
		// one that EntityPredicate.of cannot parse counts as no match.
		return this.groups.getOrDefault(group.toString(), List.of()).stream()
				.anyMatch(text -> EntityPredicate.of(text, true).map(predicate -> predicate.test(pos, blockPos, nbt)).orElse(false));
	}

	public boolean isInGroup(ResourceLocation group, Entity entity) {
		return this.isInGroup(group, entity.m_20182_(), entity.m_142538_(), PartialCompoundNbt.of(entity.serializeNBT()));
	}
}
