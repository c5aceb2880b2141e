package selnenor.vault.core.world.data.entity;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * NBT that may be absent; as a requirement, every key it holds must be found (with an equal value,
 * compounds compared the same way) in the tested NBT.
 */
public class PartialCompoundNbt {
	private final CompoundTag nbt;

	private PartialCompoundNbt(CompoundTag nbt) {
		this.nbt = nbt;
	}

	public static PartialCompoundNbt of(CompoundTag nbt) {
		return new PartialCompoundNbt(nbt);
	}

	public static PartialCompoundNbt empty() {
		return new PartialCompoundNbt(null);
	}

	public Optional<CompoundTag> asWhole() {
		return Optional.ofNullable(this.nbt);
	}

	public boolean isSubsetOf(PartialCompoundNbt other) {
		return this.nbt == null || other.nbt != null && contains(other.nbt, this.nbt);
	}

	private static boolean contains(CompoundTag whole, CompoundTag part) {
		for (String key : part.m_128431_()) {
			Tag value = part.m_128423_(key);
			Tag found = whole.m_128423_(key);
			boolean match = value instanceof CompoundTag sub ? found instanceof CompoundTag f && contains(f, sub) : value.equals(found);
			if (!match) return false;
		}
		return true;
	}
}
