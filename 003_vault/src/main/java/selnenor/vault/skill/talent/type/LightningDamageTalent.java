/*
 * Learnable skill carrying one float, the percentage of extra damage dealt, which is read through
 * getIncreasedDamageDealtPercentage. It is serialized after the superclass data in bit, NBT and
 * JSON forms under the key percentDamageDealt.
 */
package selnenor.vault.skill.talent.type;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class LightningDamageTalent extends LearnableSkill {
    private float percentDamageDealt;

    public LightningDamageTalent(int unlockLevel, int learnPointCost, int regretPointCost, float percentDamageDealt) {
        super(unlockLevel, learnPointCost, regretPointCost);
        this.percentDamageDealt = percentDamageDealt;
    }

    /**
     * Leaves the percentage at 0 until one of the read methods fills it in.
     */
    public LightningDamageTalent() {

    }

    public float getIncreasedDamageDealtPercentage() {
        return this.percentDamageDealt;
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        // Written after the superclass fields, so readBits must read it in that same position.
        Adapters.FLOAT.writeBits(this.percentDamageDealt, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // Every read in this class uses orElseThrow, so a buffer, tag or object without the value
        // fails instead of defaulting to 0.
        this.percentDamageDealt = Adapters.FLOAT.readBits(buffer).orElseThrow();
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.FLOAT.writeNbt(this.percentDamageDealt).ifPresent(tag -> nbt.m_128365_("percentDamageDealt", tag));
            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.percentDamageDealt = Adapters.FLOAT.readNbt(nbt.m_128423_("percentDamageDealt")).orElseThrow();
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.FLOAT.writeJson(this.percentDamageDealt).ifPresent(element -> json.add("percentDamageDealt", element));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.percentDamageDealt = Adapters.FLOAT.readJson(json.get("percentDamageDealt")).orElseThrow();
    }
}
