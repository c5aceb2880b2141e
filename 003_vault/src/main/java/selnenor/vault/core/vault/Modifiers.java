package selnenor.vault.core.vault;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.ISimpleAdapter;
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
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import java.util.ArrayList;
import java.util.function.Consumer;
import selnenor.vault.core.random.RandomSource;
import net.minecraftforge.event.TickEvent;

/**
 * The modifiers a vault carries: each use is a modifier id with its own context UUID. Ids the
 * registry does not know are kept but do nothing.
 */
public class Modifiers implements ISerializable<CompoundTag, JsonObject> {
	private static final ISimpleAdapter<Integer, Tag, JsonElement> TICKS_LEFT = Adapters.INT_SEGMENTED_7.asNullable();

	private final Map<UUID, ResourceLocation> entries = new LinkedHashMap<>();
	private final Map<UUID, ModifierContext> contexts = new LinkedHashMap<>();
	private VirtualWorld world;
	private Vault vault;

	public Modifiers add(VaultModifier<?> modifier) {
		this.entries.put(UUID.randomUUID(), modifier.getId());
		return this;
	}

	/**
	 * Adds count uses of the modifier, each with a context the setup fills in (a use with
	 * TICKS_LEFT ends after that many ticks); with start, each use starts at once in the running
	 * vault.
	 */
	public Modifiers addModifier(VaultModifier<?> modifier, int count, boolean start, RandomSource random, Consumer<ModifierContext> setup) {
		for (int i = 0; i < count; i++) {
			ModifierContext context = new ModifierContext(UUID.randomUUID());
			setup.accept(context);
			this.entries.put(context.getUUID(), modifier.getId());
			this.contexts.put(context.getUUID(), context);
			if (start && this.vault != null) {
				modifier.initServer(this.world, this.vault, context);
			}
		}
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
		this.world = world;
		this.vault = vault;
		this.entries.forEach((uuid, id) -> VaultModifierRegistry.getOpt(id).ifPresent(modifier -> modifier.initServer(world, vault, this.contexts.computeIfAbsent(uuid, ModifierContext::new))));
		CommonEvents.SERVER_TICK.at(TickEvent.Phase.END).register(this, event -> this.tickTimed());
	}

	/** Counts down the timed uses; one that runs out is taken off and its listeners released. */
	private void tickTimed() {
		List<UUID> ended = new ArrayList<>();
		this.contexts.values().forEach(context -> context.get(ModifierContext.TICKS_LEFT).ifPresent(ticks -> {
			context.set(ModifierContext.TICKS_LEFT, ticks - 1);
			if (ticks <= 1) ended.add(context.getUUID());
		}));
		ended.forEach(uuid -> {
			this.entries.remove(uuid);
			this.contexts.remove(uuid);
			CommonEvents.REGISTRY.forEach(event -> event.release(uuid));
		});
	}

	public void releaseServer() {
		CommonEvents.SERVER_TICK.release(this);
		this.vault = null;
		this.entries.keySet().forEach(uuid -> CommonEvents.REGISTRY.forEach(event -> event.release(uuid)));
	}

	/** Each use's UUID, modifier id and, for a timed use, its ticks left (the vault's disk save and client sync). */
	@Override
	public void writeBits(BitBuffer buffer) {
		buffer.writeIntSegmented(this.entries.size(), 3);
		this.entries.forEach((uuid, id) -> {
			Adapters.UUID.writeBits(uuid, buffer);
			Adapters.IDENTIFIER.writeBits(id, buffer);
			TICKS_LEFT.writeBits(Optional.ofNullable(this.contexts.get(uuid)).flatMap(context -> context.get(ModifierContext.TICKS_LEFT)).orElse(null), buffer);
		});
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.entries.clear();
		this.contexts.clear();
		for (int i = buffer.readIntSegmented(3); i > 0; i--) {
			UUID uuid = Adapters.UUID.readBits(buffer).orElseThrow();
			this.entries.put(uuid, Adapters.IDENTIFIER.readBits(buffer).orElseThrow());
			TICKS_LEFT.readBits(buffer).ifPresent(ticks -> this.contexts.computeIfAbsent(uuid, ModifierContext::new).set(ModifierContext.TICKS_LEFT, ticks));
		}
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
