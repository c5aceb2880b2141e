/*
 * Pairs a registered modifier with a count and carries the adapter that writes it to a buffer, NBT
 * or JSON. Every read goes through of, which looks the id up in VaultModifierRegistry, so
 * modifiers must be registered before stacks are read.
 */
package selnenor.vault.core.vault.modifier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.basic.FunctionAdapter;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * A modifier with how many times it applies. Written as its id and size; an id the registry does
 * not know reads as nothing.
 */
public class VaultModifierStack {
	/**
	 * Only the JSON reader falls back to a size of one when size is absent. The buffer writer and
	 * reader both pass the same 3 and must stay matched.
	 */
	public static final FunctionAdapter<VaultModifierStack> ADAPTER = new FunctionAdapter<>(
			(v, b) -> { b.writeString(v.getModifier().getId().toString()); b.writeIntSegmented(v.getSize(), 3); },
			b -> of(b.readString(), b.readIntSegmented(3)),
			v -> { CompoundTag nbt = new CompoundTag(); nbt.m_128359_("id", v.getModifier().getId().toString()); nbt.m_128405_("size", v.getSize()); return nbt; },
			t -> of(((CompoundTag) t).m_128461_("id"), ((CompoundTag) t).m_128451_("size")),
			v -> { JsonObject json = new JsonObject(); json.addProperty("id", v.getModifier().getId().toString()); json.addProperty("size", v.getSize()); return json; },
			j -> of(j.getAsJsonObject().get("id").getAsString(), sizeOf(j.getAsJsonObject().get("size"))));

	private final VaultModifier<?> modifier;
	private final int size;

	public VaultModifierStack(VaultModifier<?> modifier, int size) {
		// The modifier must not be null; size is taken as given.
		this.modifier = Objects.requireNonNull(modifier);
		this.size = size;
	}

	private static VaultModifierStack of(String id, int size) {
		VaultModifier<?> modifier = VaultModifierRegistry.get(new ResourceLocation(id));
		// An unknown id yields null rather than an error.
		return modifier == null ? null : new VaultModifierStack(modifier, size);
	}

	private static int sizeOf(JsonElement json) {
		return json == null ? 1 : json.getAsInt();
	}

	public VaultModifier<?> getModifier() {
		return this.modifier;
	}

	public int getSize() {
		return this.size;
	}
}
