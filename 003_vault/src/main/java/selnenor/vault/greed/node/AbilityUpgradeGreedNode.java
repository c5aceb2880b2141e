/*
 * Adds an ability id to a greed node whose inherited value counts ability levels. The upgrade type
 * is always BONUS_TIER, the only constant, and is never saved or loaded. The ability id is stored
 * under ability in NBT and JSON, while the bit stream is inherited unchanged and does not carry
 * it.
 */
package selnenor.vault.greed.node;

import com.google.gson.JsonObject;

import selnenor.vault.greed.GreedNode;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Upgrades one ability: with BONUS_TIER its value adds ability levels.
 */
public class AbilityUpgradeGreedNode extends GreedNode {
	private String abilityId;
	private UpgradeType upgradeType = UpgradeType.BONUS_TIER;

	public enum UpgradeType {
		BONUS_TIER
	}

	public AbilityUpgradeGreedNode() {
	}

	public AbilityUpgradeGreedNode(String id, String abilityId, float levels, String... parentIds) {
		super(id, levels, parentIds);
		this.abilityId = abilityId;
	}

	public String getAbilityId() {
		return this.abilityId;
	}

	public UpgradeType getUpgradeType() {
		return this.upgradeType;
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			if (this.abilityId != null) nbt.m_128359_("ability", this.abilityId);
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A tag without ability loads a null id.
		this.abilityId = nbt.m_128441_("ability") ? nbt.m_128461_("ability") : null;
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.addProperty("ability", this.abilityId);
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.abilityId = json.has("ability") ? json.get("ability").getAsString() : null;
	}
}
