package selnenor.vault.core.world.data.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Matches entities, by their position and saved NBT. Written as text: "minecraft:zombie" (an entity
 * type), "@the_vault:horde" (an entity group), "#ns:tag" (an entity type tag), "!x" (not x),
 * "[x, y]" (x or y); the empty text matches everything and "!" nothing.
 */
public interface EntityPredicate {
	EntityPredicate TRUE = new Constant(true);
	EntityPredicate FALSE = new Constant(false);

	boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt);

	/** Tests the entity as saved (with its type id). */
	default boolean test(Entity entity) {
		return this.test(entity.m_20182_(), entity.m_142538_(), PartialCompoundNbt.of(entity.serializeNBT()));
	}

	/** The predicate for the text, or empty (logged when asked) when it cannot be read. */
	static Optional<EntityPredicate> of(String text, boolean logErrors) {
		try {
			return Optional.of(parse(text.trim()));
		} catch (RuntimeException e) {
			if (logErrors) {
				selnenor.vault.VaultMod.LOGGER.error("Invalid entity predicate {}", text);
			}
			return Optional.empty();
		}
	}

	private static EntityPredicate parse(String text) {
		if (text.isEmpty()) return TRUE;
		if (text.startsWith("!")) {
			String rest = text.substring(1).trim();
			return rest.isEmpty() ? FALSE : new NotEntityPredicate(parse(rest));
		}
		if (text.startsWith("[") && text.endsWith("]")) {
			List<EntityPredicate> children = new ArrayList<>();
			int depth = 0, start = 1;
			for (int i = 1; i < text.length() - 1; i++) {
				char c = text.charAt(i);
				if (c == '[') depth++;
				else if (c == ']') depth--;
				else if (c == ',' && depth == 0) {
					children.add(parse(text.substring(start, i).trim()));
					start = i + 1;
				}
			}
			String last = text.substring(start, text.length() - 1).trim();
			if (!last.isEmpty() || !children.isEmpty()) children.add(parse(last));
			return new OrEntityPredicate(children.toArray(EntityPredicate[]::new));
		}
		if (text.startsWith("@")) return new PartialEntityGroup(new ResourceLocation(text.substring(1)), PartialCompoundNbt.empty());
		if (text.startsWith("#")) return new PartialEntityTag(new ResourceLocation(text.substring(1)), PartialCompoundNbt.empty());
		return new PartialEntity(new ResourceLocation(text));
	}

	final class Constant implements EntityPredicate {
		private final boolean value;

		private Constant(boolean value) {
			this.value = value;
		}

		@Override
		public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
			return this.value;
		}

		@Override
		public boolean test(Entity entity) {
			return this.value;
		}

		@Override
		public String toString() {
			return this.value ? "" : "!";
		}
	}
}
