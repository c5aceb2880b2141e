/*
 * Reads a gzip-compressed NBT structure from the mod's classpath and turns each entry of its block
 * list into a tile at the stored relative position. The tiles are built once, and getTiles returns
 * that same list on every call.
 */
package selnenor.vault.core.world.template;

import selnenor.vault.VaultMod;
import selnenor.vault.core.world.data.tile.PartialBlockState;
import selnenor.vault.core.world.data.tile.PartialTile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/**
 * A template read from a structure file in the mod's data (data/NAMESPACE/structures/PATH.nbt): a
 * palette of states and the blocks that use them.
 */
public class StructureTemplate extends Template {
	private final List<PartialTile> tiles = new ArrayList<>();

	private StructureTemplate(CompoundTag tag) {
		ListTag palette = tag.m_128437_("palette", 10);
		ListTag blocks = tag.m_128437_("blocks", 10);
		for (int i = 0; i < blocks.size(); i++) {
			CompoundTag block = blocks.m_128728_(i);
			ListTag pos = block.m_128437_("pos", 3);
			// The block's state value is an index into the palette, and its three pos ints become
			// the x, y and z of the tile.
			this.tiles.add(new PartialTile(PartialBlockState.of(palette.m_128728_(block.m_128451_("state"))),
					new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2))));
		}
	}

	public static StructureTemplate load(ResourceLocation id) {
		String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
		try (InputStream in = VaultMod.class.getResourceAsStream(path)) {
			// getResourceAsStream yields null for a missing resource instead of throwing, so that
			// case becomes an IOException here and is then rethrown unchecked like any read error.
			if (in == null) throw new IOException("No structure file " + path);
			return new StructureTemplate(NbtIo.m_128928_(new DataInputStream(new GZIPInputStream(in))));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Iterable<PartialTile> getTiles() {
		return this.tiles;
	}
}
