package selnenor.vault.core.data.adapter.vault;

import com.google.gson.JsonPrimitive;

import selnenor.vault.core.data.adapter.basic.FunctionAdapter;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;

/**
 * Block positions in the older packed form: one long (the position's packed value) in bits, NBT
 * and JSON.
 */
public class LegacyBlockPosAdapter {
	public static FunctionAdapter<BlockPos> create() {
		return new FunctionAdapter<>((v, b) -> b.writeLong(v.m_121878_()), b -> BlockPos.m_122022_(b.readLong()),
				v -> LongTag.m_128882_(v.m_121878_()), t -> BlockPos.m_122022_(((NumericTag) t).m_7046_()),
				v -> new JsonPrimitive(v.m_121878_()), json -> BlockPos.m_122022_(json.getAsLong()));
	}
}
