package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.data.entity.PartialCompoundNbt;
import selnenor.vault.core.world.data.entity.PartialEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityGroupDefinitionsConfig extends Config {
	
	@Expose
	public List<EntityGroupDefinition> groups;
	
	@Override
	public String getName() {
		return "entity_group_definitions";
	}
	
	@Override
	protected void reset() {
		groups = new ArrayList<>();
		// The default holds a single group; its stackValue is never set here, so it stays 0.
		groups.add(new EntityGroupDefinition("@the_vault:horde", "Hordes", VaultMod.id("gui/mob_groups/horde.png"), TextColor.m_131266_(0xFF0000), true));
	}
	
	/**
	 * @return the list of {@link EntityGroupDefinition EntityGroupDefinitions} currently registered to this configuration.
	 */
	public List<EntityGroupDefinition> getGroups() {
		// Returns the live list, so changes made through it alter this config's groups.
		return this.groups;
	}
	
	/**
	 * Checks if the provided {@link Entity} is in any of the provided {@link EntityGroupDefinition EntityGroupDefinitions} in this configuration.
	 * 
	 * @param entity the {@link Entity} to check.
	 * 
	 * @return {@code true} if the entity is found in any of the configuration's groups, {@code false} otherwise.
	 */
	public boolean isInGroup(Entity entity) {
		for (EntityGroupDefinition group : this.groups) {
			if (group.isInGroup(entity)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mostly a convenience method that extends {@link #isInGroup(Entity)} with a healthbar check, where 
	 * only {@link EntityGroupDefinition EntityGroupDefinitions} with the correct healthbar status are checked.
	 * 
	 * @param entity         the {@link Entity} to check.
	 * @param showHealthbar  whether the group must be <i>allowed</i> to display a healthbar or not.
	 * 
	 * @return {@code true} if the entity is found in any of the configuration's groups, {@code false} otherwise.
	 * @see {@link #isInGroup(Entity)}
	 */
	public boolean isInGroup(Entity entity, boolean showHealthbar) {
		// Only groups whose showHealthbar equals the argument are tested; a matching entity in a
		// group with the other flag gives false.
		for (EntityGroupDefinition group : this.groups) {
			if (group.showHealthbar == showHealthbar && group.isInGroup(entity)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Accesses the first {@link EntityGroupDefinition} that contains the given {@link Entity} and returns it (wrapped in an {@link Optional}).
	 * 
	 * @param entity  the {@link Entity} to check.
	 * 
	 * @return an {@link Optional} with either the {@link EntityGroupDefinition} found for the entity, or {@link Optional#empty()} if
	 * 		none of the configuration's groups contain a suitable definition.
	 */
	public Optional<EntityGroupDefinition> getGroup(Entity entity) {
		// List order decides the result: an entity matching several groups gets the earliest one.
		for (EntityGroupDefinition entry : this.groups) {
			if (entry.isInGroup(entity)) {
				return Optional.of(entry);
			}
		}
		return Optional.empty();
	}
	
	/**
	 * Gets the first {@link EntityGroupDefinition} with the matching ID from the configuration.
	 * 
	 * @param groupId  the ID of the definition to fetch.
	 * 
	 * @return an {@link Optional} with either the {@link EntityGroupDefinition} with the matching ID, or {@link Optional#empty()} if
	 * 		a matching group couldn't be found.
	 */
	public Optional<EntityGroupDefinition> getGroup(String groupId) {
		// With duplicate ids only the first is ever returned; a null id on an entry throws here.
		for (EntityGroupDefinition entry : this.groups) {
			if (entry.id.equals(groupId)) {
				return Optional.of(entry);
			}
		}
		return Optional.empty();
	}
	
	/**
	 * @return a {@link List} of {@link String Strings} with the IDs of each of the registered {@link EntityGroupDefinition EntityGroupDefinitions} IDs.
	 */
	public List<String> getGroupIds() {
		// The list keeps the order of groups and cannot be modified.
		return this.groups.stream().map(EntityGroupDefinition::getId).toList();
	}
	
	/**
	 * Non-static, so every instance is bound to an enclosing config instance.
	 */
	public class EntityGroupDefinition {
		@Expose
		public String id;
		@Expose
		public String displayName;
		@Expose
		public ResourceLocation icon;
		@Expose
		public TextColor color;
		@Expose
		public boolean showHealthbar;
		@Expose
		public int stackValue;
		
		public EntityGroupDefinition(String id, String displayName, ResourceLocation icon, TextColor color, boolean showHealthbar) {
			this.id = id;
			this.displayName = displayName;
			this.icon = icon;
			this.color = color;
			this.showHealthbar = showHealthbar;
		}
		
		public boolean isInGroup(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
			// The predicate is rebuilt from the id on every call; an id that yields no predicate
			// makes every test false.
			Optional<EntityPredicate> predicate = EntityPredicate.of(this.id, true);
			if (predicate.isPresent()) {
				EntityPredicate entityPredicate = predicate.get();
				return entityPredicate.test(pos, blockPos, nbt);
			}
			return false;
		}
		
		public boolean isInGroup(Entity entity) {
			// The entity is serialized on each call, so a config-level lookup over three groups
			// may serialize it up to three times.
			return this.isInGroup(entity.m_20182_(), entity.m_142538_(), PartialCompoundNbt.of(entity.serializeNBT()));
		}
		
		public boolean isInGroup(PartialEntity entity) {
			return this.isInGroup(entity.getPos(), entity.getBlockPos(), entity.getNbt());
		}
		
		public String getDisplayName() {
			return this.displayName;
		}
		
		public ResourceLocation getIcon() {
			return this.icon;
		}
		
		public String getId() {
			return this.id;
		}
		
		public TextColor getColor() {
			return this.color;
		}
		
		public int getStackValue() {
			return this.stackValue;
		}
	}
}
