/*
 * Holds a vault god, a modifier id, a count and a time, and copies them through a bit buffer, NBT
 * and JSON with the same field order and keys. The god travels as its enum constant name and is
 * restored with valueOf; the modifier travels as its ResourceLocation string.
 */
package selnenor.vault.gear.attribute.custom;

import com.google.gson.JsonObject;

import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.core.data.serializable.ISerializable;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * A god charm's blessing: a vault god adds a vault modifier (count times, for time ticks, 0 for
 * the whole vault) when the charm's temporal use is sent. Scaling lengthens the time.
 */
public class RandomGodVaultModifierAttribute implements ISerializable<CompoundTag, JsonObject> {
	private VaultGod vaultGod;
	private ResourceLocation modifier;
	private int count;
	private int time;

	/**
	 * Leaves every field unset until one of the read methods fills it.
	 */
	public RandomGodVaultModifierAttribute() {
	}

	public RandomGodVaultModifierAttribute(VaultGod vaultGod, ResourceLocation modifier, int count, int time) {
		this.vaultGod = vaultGod;
		this.modifier = modifier;
		this.count = count;
		this.time = time;
	}

	public VaultGod getVaultGod() {
		return this.vaultGod;
	}

	public ResourceLocation getModifier() {
		return this.modifier;
	}

	public int getCount() {
		return this.count;
	}

	public int getTime() {
		return this.time;
	}

	public RandomGodVaultModifierAttribute scale(float factor) {
		// Returns a new instance in which only time changes, rounded: 1200 × 1.5 gives 1800, and 0
		// stays 0, so a whole-vault blessing remains one.
		return new RandomGodVaultModifierAttribute(this.vaultGod, this.modifier, this.count, Math.round(this.time * factor));
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		buffer.writeString(this.vaultGod.name());
		buffer.writeString(this.modifier.toString());
		buffer.writeInt(this.count);
		buffer.writeInt(this.time);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		// Reads in writeBits' order (god, modifier, count, time); valueOf throws
		// IllegalArgumentException for a name that is not a VaultGod constant.
		this.vaultGod = VaultGod.valueOf(buffer.readString());
		this.modifier = new ResourceLocation(buffer.readString());
		this.count = buffer.readInt();
		this.time = buffer.readInt();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("god", this.vaultGod.name());
		nbt.m_128359_("modifier", this.modifier.toString());
		nbt.m_128405_("count", this.count);
		nbt.m_128405_("time", this.time);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		// An unknown god name throws here as well; the keys match those of the JSON form.
		this.vaultGod = VaultGod.valueOf(nbt.m_128461_("god"));
		this.modifier = new ResourceLocation(nbt.m_128461_("modifier"));
		this.count = nbt.m_128451_("count");
		this.time = nbt.m_128451_("time");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("god", this.vaultGod.name());
		json.addProperty("modifier", this.modifier.toString());
		json.addProperty("count", this.count);
		json.addProperty("time", this.time);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// A missing key gives a null element from get, so the getter call throws rather than
		// falling back to a default.
		this.vaultGod = VaultGod.valueOf(json.get("god").getAsString());
		this.modifier = new ResourceLocation(json.get("modifier").getAsString());
		this.count = json.get("count").getAsInt();
		this.time = json.get("time").getAsInt();
	}
}
