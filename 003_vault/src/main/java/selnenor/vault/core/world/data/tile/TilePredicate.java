package selnenor.vault.core.world.data.tile;

import selnenor.vault.VaultMod;
import selnenor.vault.core.world.data.entity.PartialCompoundNbt;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Matches placed tiles (block state and block-entity NBT). Written as a block state text,
 * "ns:block[prop=value]".
 */
public interface TilePredicate {
	boolean test(PartialTile tile);

	/** The predicate for the text, or empty (logged when asked) when it is no block id. */
	static Optional<TilePredicate> of(String text, boolean logErrors) {
		if (ResourceLocation.m_135820_(text.split("\\[", 2)[0].trim()) == null) {
			if (logErrors) {
				VaultMod.LOGGER.error("Invalid tile predicate {}", text);
			}
			return Optional.empty();
		}
		return Optional.of(new PartialTile(PartialBlockState.parse(text), PartialCompoundNbt.empty(), null));
	}
}
