/*
 * Stands for an entity by its type id, optional NBT and a position. It serves two uses: matching
 * entities, either against saved NBT or against a live Entity, and round-tripping through NBT.
 * toNbt and fromNbt carry only the id and the NBT; fromNbt always sets the position to
 * Vec3.f_82478_.
 */
package selnenor.vault.core.world.data.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An entity kept as its type id and NBT, to be made when needed; as a predicate it matches entities
 * of that type whose NBT holds its own.
 */
public class PartialEntity implements EntityPredicate {
	private final ResourceLocation id;
	private final PartialCompoundNbt nbt;
	private final Vec3 pos;

	public PartialEntity(ResourceLocation id) {
		// Without NBT, the predicate matches every entity of this type.
		this(id, PartialCompoundNbt.empty(), Vec3.f_82478_);
	}

	public PartialEntity(ResourceLocation id, PartialCompoundNbt nbt, Vec3 pos) {
		this.id = id;
		this.nbt = nbt;
		this.pos = pos;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public PartialCompoundNbt getNbt() {
		return this.nbt;
	}

	public Vec3 getPos() {
		return this.pos;
	}

	public BlockPos getBlockPos() {
		return new BlockPos(this.pos);
	}

	@Override
	public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
		// Needs the tested NBT to be present and its "id" string to equal this id; absent NBT
		// gives false before the subset check.
		return nbt.asWhole().map(tag -> this.id.toString().equals(tag.m_128461_("id"))).orElse(false) && this.nbt.isSubsetOf(nbt);
	}

	@Override
	public boolean test(Entity entity) {
		// On a live entity, the type is compared by registry key, and the entity is serialized
		// only when this predicate carries NBT to compare.
		return this.id.equals(ForgeRegistries.ENTITIES.getKey(entity.m_6095_()))
				&& (this.nbt.asWhole().isEmpty() || this.nbt.isSubsetOf(PartialCompoundNbt.of(entity.serializeNBT())));
	}

	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", this.id.toString());
		// The "nbt" key is written only when NBT is present, which is what fromNbt checks for.
		this.nbt.asWhole().ifPresent(nbt -> tag.m_128365_("nbt", nbt));
		return tag;
	}

	public static PartialEntity fromNbt(CompoundTag tag) {
		PartialCompoundNbt nbt = tag.m_128441_("nbt") ? PartialCompoundNbt.of(tag.m_128469_("nbt")) : PartialCompoundNbt.empty();
		// The position is not restored, so a round trip through NBT loses it.
		return new PartialEntity(new ResourceLocation(tag.m_128461_("id")), nbt, Vec3.f_82478_);
	}

	@Override
	public String toString() {
		// Only the id is printed, the same text EntityPredicate parses back into a PartialEntity
		// without NBT.
		return this.id.toString();
	}
}
