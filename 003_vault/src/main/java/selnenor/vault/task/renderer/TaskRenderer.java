/*
 * Base for objects that draw a task with a given context. ADAPTER picks the subclass by the id
 * stored under "type" and builds it with the registered no-argument constructor. The base
 * contributes empty NBT and JSON objects, and subclasses map over them to add their own keys. The
 * base writes and reads nothing over bits, and NamedTaskRenderer adds nothing there either, so its
 * title travels only in NBT and JSON.
 */
package selnenor.vault.task.renderer;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.context.RendererContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Draws a task. Saved with its task through {@link #ADAPTER} by type id; subclasses add their
 * fields after the base's (none).
 */
public abstract class TaskRenderer<T extends Task, C extends RendererContext> implements ISerializable<CompoundTag, JsonObject> {
	public static final TypeSupplierAdapter<TaskRenderer<?, ?>> ADAPTER = new TypeSupplierAdapter<TaskRenderer<?, ?>>("type", true)
			.register("chaos_root", ChaosRenderer.Root.class, ChaosRenderer.Root::new)
			.register("bingo_leaf", BingoRenderer.Leaf.class, BingoRenderer.Leaf::new)
			.register("named", NamedTaskRenderer.class, NamedTaskRenderer::new);

	public abstract void onRender(T task, C context);

	@Override
	public void writeBits(BitBuffer buffer) {
	}

	@Override
	public void readBits(BitBuffer buffer) {
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		// Always present, so a subclass's map over this result always runs and can add its keys.
		return Optional.of(new CompoundTag());
	}

	@Override
	public void readNbt(CompoundTag nbt) {
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return Optional.of(new JsonObject());
	}

	@Override
	public void readJson(JsonObject json) {
	}
}
