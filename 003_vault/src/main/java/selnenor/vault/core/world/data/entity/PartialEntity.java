package selnenor.vault.core.world.data.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * An entity kept as its type id, to be made when needed.
 */
public class PartialEntity {
	private final ResourceLocation id;

	public PartialEntity(ResourceLocation id) {
		this.id = id;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", this.id.toString());
		return tag;
	}

	public static PartialEntity fromNbt(CompoundTag tag) {
		return new PartialEntity(new ResourceLocation(tag.m_128461_("id")));
	}
}
