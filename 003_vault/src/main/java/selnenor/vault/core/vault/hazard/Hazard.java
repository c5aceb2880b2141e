/*
 * Defines the shared base for vault hazards: each hazard has an id, a name, a description and a
 * text colour, and saves and restores the first three through JSON, NBT and a bit buffer using the
 * common adapters. Subclasses add their own settings by calling these methods first and then
 * handling their extra fields. Each concrete hazard must implement initServer to attach its
 * behaviour to a vault. The nested Adapter maps a string "type" key to each concrete subclass and
 * a supplier for it, so a stored hazard can be rebuilt as the right class before its read method
 * fills it in.
 */
package selnenor.vault.core.vault.hazard;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Optional;

import lombok.Getter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

/**
 * Abstract, so a hazard only exists as one of the subclasses registered in Adapter below.
 */
public abstract class Hazard implements ISerializable<CompoundTag, JsonObject> {
    @Getter
    private ResourceLocation id;
    @Getter
    private String name;
    @Getter
    private String description;
    @Getter
    private TextColor textColor;

    /**
     * Leaves every field null until one of the read methods fills it in.
     */
    public Hazard() {
    }

    public Hazard(ResourceLocation id, String name, String description, TextColor textColor) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.textColor = textColor;
    }

    @Override
    public Optional<JsonObject> writeJson() {
        JsonObject json = new JsonObject();
        // A key is added only when its adapter returns a value, so the JSON may lack keys that the
        // read side then has to default.
        Adapters.IDENTIFIER.writeJson(this.id).ifPresent(e -> json.add("id", e));
        Adapters.UTF_8.writeJson(this.name).ifPresent(e -> json.add("name", e));
        Adapters.UTF_8.writeJson(this.description).ifPresent(e -> json.add("description", e));
        return Optional.of(json);
    }

    @Override
    public void readJson(JsonObject json) {
        // The id is required: a missing or unreadable id makes orElseThrow fail with
        // NoSuchElementException, while a missing name or description becomes "".
        this.id = Adapters.IDENTIFIER.readJson(json.get("id")).orElseThrow();
        this.name = Adapters.UTF_8.readJson(json.get("name")).orElse("");
        this.description = Adapters.UTF_8.readJson(json.get("description")).orElse("");
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        CompoundTag nbt = new CompoundTag();
        Adapters.IDENTIFIER.writeNbt(this.id).ifPresent(e -> nbt.m_128365_("id", e));
        Adapters.UTF_8.writeNbt(this.name).ifPresent(e -> nbt.m_128365_("name", e));
        Adapters.UTF_8.writeNbt(this.description).ifPresent(e -> nbt.m_128365_("description", e));
        return Optional.of(nbt);
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        this.id = Adapters.IDENTIFIER.readNbt(nbt.m_128423_("id")).orElseThrow();
        this.name = Adapters.UTF_8.readNbt(nbt.m_128423_("name")).orElse("");
        this.description = Adapters.UTF_8.readNbt(nbt.m_128423_("description")).orElse("");
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        // The bit form has no keys, so readBits must read id, name and description in exactly this
        // order, and subclasses must append their own fields only after calling super.
        Adapters.IDENTIFIER.writeBits(this.id, buffer);
        Adapters.UTF_8.writeBits(this.name, buffer);
        Adapters.UTF_8.writeBits(this.description, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        this.id = Adapters.IDENTIFIER.readBits(buffer).orElseThrow();
        this.name = Adapters.UTF_8.readBits(buffer).orElse("");
        this.description = Adapters.UTF_8.readBits(buffer).orElse("");
    }

    /**
     * Called once per vault on the server; each subclass registers its own event handlers here.
     */
    public abstract void initServer(VirtualWorld world, Vault vault);

    /**
     * The listener hooks do nothing by default, so subclasses override only the ones they need.
     */
    public void onListenerAdded(VirtualWorld world, Vault vault, Listener listener) {
    }

    public void onListenerRemoved(VirtualWorld world, Vault vault, Listener listener) {
    }

    /**
     * Each register call links a "type" string, the class, and a no-argument constructor used to
     * create an empty instance before it is read.
     */
    public static class Adapter extends TypeSupplierAdapter<Hazard> {
        public Adapter() {
            super("type", false);
            this.register("mining_speed", MiningSpeedHazard.class, MiningSpeedHazard::new);
            this.register("block_break_effects", BlockBreakEffectHazard.class, BlockBreakEffectHazard::new);
            this.register("timed_sink", TimedSinkHazard.class, TimedSinkHazard::new);
            this.register("sprint_fatigue", SprintFatigueHazard.class, SprintFatigueHazard::new);
            this.register("unstable_ground", UnstableGroundHazard.class, UnstableGroundHazard::new);
            this.register("soul_burn", SoulBurnHazard.class, SoulBurnHazard::new);
            this.register("lava_echoes", LavaEchoesHazard.class, LavaEchoesHazard::new);
            this.register("void_fatigue", VoidFatigueHazard.class, VoidFatigueHazard::new);
            this.register("echo_steps", EchoStepsHazard.class, EchoStepsHazard::new);
            this.register("harmonic_lock", HarmonicLockHazard.class, HarmonicLockHazard::new);
            this.register("sound_aggro", SoundAggroHazard.class, SoundAggroHazard::new);
        }
    }

    /**
     * Single shared adapter instance, so the type table is built only once.
     */
    public static final Adapter ADAPTER = new Adapter();
}
