package selnenor.vault.core.vault;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.ModifierContext;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * The modifiers a vault carries: each use is a modifier id with its own context UUID. Ids the
 * registry does not know are kept but do nothing.
 */
public class Modifiers implements ISerializable<CompoundTag, JsonObject> {
	private final Map<UUID, ResourceLocation> entries = new LinkedHashMap<>();

	public Modifiers add(VaultModifier<?> modifier) {
		this.entries.put(UUID.randomUUID(), modifier.getId());
		return this;
	}

	public List<VaultModifier<?>> getModifiers() {
		return this.entries.values().stream().map(VaultModifierRegistry::getOpt).flatMap(Optional::stream).toList();
	}

	/**
	 * Each modifier once, with how many times it is in the list, in list order.
	 */
	public Map<VaultModifier<?>, Integer> getDisplayGroup() {
		Map<VaultModifier<?>, Integer> group = new LinkedHashMap<>();
		this.getModifiers().forEach(modifier -> group.merge(modifier, 1, Integer::sum));
		return group;
	}

	public void initServer(VirtualWorld world, Vault vault) {
		this.entries.forEach((uuid, id) -> VaultModifierRegistry.getOpt(id).ifPresent(modifier -> modifier.initServer(world, vault, new ModifierContext(uuid))));
	}

	public void releaseServer() {
		this.entries.keySet().forEach(uuid -> CommonEvents.REGISTRY.forEach(event -> event.release(uuid)));
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		buffer.writeIntSegmented(this.entries.size(), 3);
		this.entries.forEach((uuid, id) -> { Adapters.UUID.writeBits(uuid, buffer); Adapters.IDENTIFIER.writeBits(id, buffer); });
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.entries.clear();
		for (int i = buffer.readIntSegmented(3); i > 0; i--) this.entries.put(Adapters.UUID.readBits(buffer).orElseThrow(), Adapters.IDENTIFIER.readBits(buffer).orElseThrow());
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		this.entries.forEach((uuid, id) -> nbt.m_128359_(uuid.toString(), id.toString()));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.entries.clear();
		nbt.m_128431_().forEach(key -> this.entries.put(UUID.fromString(key), new ResourceLocation(nbt.m_128461_(key))));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		this.entries.forEach((uuid, id) -> json.addProperty(uuid.toString(), id.toString()));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.entries.clear();
		json.entrySet().forEach(entry -> this.entries.put(UUID.fromString(entry.getKey()), new ResourceLocation(entry.getValue().getAsString())));
	}
}
