package selnenor.vault.core.world.data.entity;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Matches entities; written as text ("minecraft:zombie" for one entity type).
 */
public interface EntityPredicate {
	EntityPredicate TRUE = entity -> true;
	EntityPredicate FALSE = entity -> false;

	boolean test(Entity entity);

	/** The predicate for the text, or empty (logged when asked) when it cannot be read. */
	static Optional<EntityPredicate> of(String text, boolean logErrors) {
		try {
			ResourceLocation id = new ResourceLocation(text);
			return Optional.of(new EntityPredicate() {
				@Override
				public boolean test(Entity entity) {
					return id.equals(ForgeRegistries.ENTITIES.getKey(entity.m_6095_()));
				}

				@Override
				public String toString() {
					return id.toString();
				}
			});
		} catch (RuntimeException e) {
			if (logErrors) {
				selnenor.vault.VaultMod.LOGGER.error("Invalid entity predicate {}", text);
			}
			return Optional.empty();
		}
	}
}
