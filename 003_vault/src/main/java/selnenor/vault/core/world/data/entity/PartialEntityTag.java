/*
 * Matches tested NBT whose "id" names an entity type in the given tag, with any required NBT also
 * held by it. The tag key is built once, in the constructor.
 */
package selnenor.vault.core.world.data.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Matches entities whose type is in an entity type tag and whose NBT holds the given NBT.
 */
public class PartialEntityTag implements EntityPredicate {
	private final TagKey<EntityType<?>> tag;
	private final PartialCompoundNbt nbt;

	public PartialEntityTag(ResourceLocation tag, PartialCompoundNbt nbt) {
		this.tag = ForgeRegistries.ENTITIES.tags().createTagKey(tag);
		this.nbt = nbt;
	}

	public PartialCompoundNbt getNbt() {
		return this.nbt;
	}

	@Override
	public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
		// The type comes from the "id" string of the tested NBT; when the NBT is absent, type is
		// null.
		EntityType<?> type = nbt.asWhole().map(tag -> ForgeRegistries.ENTITIES.getValue(new ResourceLocation(tag.m_128461_("id")))).orElse(null);
		// A null type fails here, before the tag and the NBT are checked.
		return type != null && type.m_204039_(this.tag) && this.nbt.isSubsetOf(nbt);
	}

	@Override
	public String toString() {
		// Prints "#" plus the tag location, the same form EntityPredicate parses.
		return "#" + this.tag.f_203868_();
	}
}
