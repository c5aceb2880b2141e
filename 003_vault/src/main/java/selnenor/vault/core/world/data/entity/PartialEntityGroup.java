package selnenor.vault.core.world.data.entity;

import selnenor.vault.init.ModConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Matches entities of a group named in the entity groups config whose NBT holds the given NBT.
 */
public class PartialEntityGroup implements EntityPredicate {
	private final ResourceLocation id;
	private final PartialCompoundNbt nbt;

	public PartialEntityGroup(ResourceLocation id, PartialCompoundNbt nbt) {
		this.id = id;
		this.nbt = nbt;
	}

	public PartialCompoundNbt getNbt() {
		return this.nbt;
	}

	@Override
	public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
		return ModConfigs.ENTITY_GROUPS.isInGroup(this.id, pos, blockPos, nbt) && this.nbt.isSubsetOf(nbt);
	}

	@Override
	public String toString() {
		return "@" + this.id;
	}
}
