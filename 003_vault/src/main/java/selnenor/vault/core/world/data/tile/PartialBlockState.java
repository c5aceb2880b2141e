package selnenor.vault.core.world.data.tile;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A block id with some property values, written "ns:block[prop=value,...]". It may name a block
 * this game does not have; then it has no whole state. The empty text names no block.
 */
public class PartialBlockState {
	private final CompoundTag tag;

	private PartialBlockState(CompoundTag tag) {
		this.tag = tag;
	}

	/** From a saved state, {Name: block id, Properties: {name: value}}. */
	public static PartialBlockState of(CompoundTag tag) {
		return new PartialBlockState(tag);
	}

	public static PartialBlockState of(BlockState state) {
		return new PartialBlockState(NbtUtils.m_129202_(state));
	}

	public static PartialBlockState parse(String text) {
		CompoundTag tag = new CompoundTag();
		int open = text.indexOf('[');
		String name = (open < 0 ? text : text.substring(0, open)).trim();
		ResourceLocation id = name.isEmpty() ? null : ResourceLocation.m_135820_(name);
		tag.m_128359_("Name", id == null ? name : id.toString());
		if (open >= 0 && text.endsWith("]")) {
			CompoundTag properties = new CompoundTag();
			for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) properties.m_128359_(kv[0].trim(), kv[1].trim());
			}
			tag.m_128365_("Properties", properties);
		}
		return new PartialBlockState(tag);
	}

	public boolean is(Block block) {
		return this.tag.m_128461_("Name").equals(String.valueOf(ForgeRegistries.BLOCKS.getKey(block)));
	}

	public PartialBlockProperties getProperties() {
		return new PartialBlockProperties(this.tag.m_128469_("Properties"));
	}

	/** The state, when the block exists (unknown properties are left at their defaults). */
	public Optional<BlockState> asWhole() {
		ResourceLocation id = ResourceLocation.m_135820_(this.tag.m_128461_("Name"));
		return id != null && ForgeRegistries.BLOCKS.containsKey(id) ? Optional.of(NbtUtils.m_129241_(this.tag)) : Optional.empty();
	}

	/** Same block, and every property given here has the state's value. */
	public boolean matches(BlockState state) {
		CompoundTag whole = NbtUtils.m_129202_(state);
		CompoundTag properties = this.tag.m_128469_("Properties");
		if (!whole.m_128461_("Name").equals(this.tag.m_128461_("Name"))) return false;
		for (String key : properties.m_128431_()) {
			if (!properties.m_128461_(key).equals(whole.m_128469_("Properties").m_128461_(key))) return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(this.tag.m_128461_("Name"));
		CompoundTag properties = this.tag.m_128469_("Properties");
		if (!properties.m_128431_().isEmpty()) {
			text.append('[');
			properties.m_128431_().forEach(key -> text.append(text.charAt(text.length() - 1) == '[' ? "" : ",").append(key).append('=').append(properties.m_128461_(key)));
			text.append(']');
		}
		return text.toString();
	}
}
