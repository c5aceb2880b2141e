package selnenor.vault.core.world.data.tile;

import selnenor.vault.VaultMod;

import java.util.Optional;

/**
 * Matches placed tiles (block state and block-entity NBT). Written as a block state text,
 * "ns:block[prop=value]".
 */
public interface TilePredicate {
	boolean test(PartialTile tile);

	/** The predicate for the text, or empty (logged when asked) when it names no block. */
	static Optional<TilePredicate> of(String text, boolean logErrors) {
		PartialBlockState state = PartialBlockState.parse(text);
		if (state.asWhole().isEmpty()) {
			if (logErrors) {
				VaultMod.LOGGER.error("Invalid tile predicate {}", text);
			}
			return Optional.empty();
		}
		return Optional.of(new PartialTile(state, selnenor.vault.core.world.data.entity.PartialCompoundNbt.empty(), null));
	}
}
