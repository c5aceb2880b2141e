/*
 * Base class for prestige powers that adds two rules on top of the level and point rules of
 * LearnableSkill: a knowledge cost, kept as the context's additional learn points, and a minimum
 * greed tier. canLearn gates learning, and learn and regret move the knowledge cost out of and
 * back into the context while toggling presence. The three extra ints, including tier, go through
 * bit, NBT and JSON forms. Each form appends to what the superclass writes and reads the fields
 * back in the same order after it.
 */
package selnenor.vault.skill.prestige.core;

import com.google.gson.JsonObject;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public abstract class PrestigePower extends LearnableSkill {
    /**
     * Taken from the context's additional learn points on learn and given back on regret.
     */
    protected int learnKnowledgeCost;
    /**
     * No constructor here sets this. It comes only from readBits, readNbt or readJson and stays 0
     * otherwise.
     */
    protected int tier;
    protected int requiredGreedTier;

    public PrestigePower(int unlockLevel, int learnPointCost, int regretCost) {
        this(unlockLevel, learnPointCost, 0, regretCost, 0);
    }

    public PrestigePower(int unlockLevel, int learnPointCost, int learnKnowledgeCost, int regretCost) {
        this(unlockLevel, learnPointCost, learnKnowledgeCost, regretCost, 0);
    }

    public PrestigePower(int unlockLevel, int learnPointCost, int learnKnowledgeCost, int regretCost, int requiredGreedTier) {
        super(unlockLevel, learnPointCost, regretCost);
        this.learnKnowledgeCost = learnKnowledgeCost;
        this.requiredGreedTier = requiredGreedTier;
    }

    protected PrestigePower() {
        this.learnKnowledgeCost = 0;
        this.requiredGreedTier = 0;
    }

    public int getLearnKnowledgeCost() {
        return this.learnKnowledgeCost;
    }

    public int getRequiredGreedTier() {
        return this.requiredGreedTier;
    }

    /**
     * Reports the knowledge this power holds: the full cost while unlocked, and 0 otherwise.
     */
    public int getSpentAdditionalLearnPoints() {
        return this.isUnlocked() ? this.learnKnowledgeCost : 0;
    }

    @Override
    public boolean canLearn(SkillContext context) {
        // Checks run in order: level and learn (prestige) points, then knowledge, then greed tier.
        // The greed check runs last because it may look up world data.
        if (!super.canLearn(context)) {
            return false;
        } else if (context.getAdditionalLearnPoints() < this.learnKnowledgeCost) {
            return false;
        } else {
            return this.hasRequiredGreedTier(context);
        }
    }

    public boolean hasRequiredGreedTier(SkillContext context) {
        // A requirement of 0 or less skips the greed lookup and passes.
        if (this.requiredGreedTier <= 0) {
            return true;
        }

        // On the server, the tier comes from the level's saved greed data. If the source is not a
        // server player, the client's cached greed tier is compared instead.
        Optional<ServerPlayer> serverPlayer = context.getSource().as(ServerPlayer.class);
        if (serverPlayer.isPresent()) {
            int playerGreedTier = PlayerGreedTreeData.get((ServerLevel) serverPlayer.get().f_19853_)
                .getGreedTier(serverPlayer.get());

            return playerGreedTier >= this.requiredGreedTier;
        }

        return ClientGreedTreeData.getGreedTier() >= requiredGreedTier;
    }

    @Override
    public void learn(SkillContext context) {
        // There is no balance check here, so learn depends on canLearn having passed first. With 2
        // points and a cost of 3, the count would become -1.
        context.setAdditionalLearnPoints(context.getAdditionalLearnPoints() - this.learnKnowledgeCost);
        this.setPresent(true, context);
    }

    @Override
    public void regret(SkillContext context) {
        // Gives back exactly what learn took, so with 5 points and a cost of 3, learn then regret
        // goes 5, 2, 5.
        context.setAdditionalLearnPoints(context.getAdditionalLearnPoints() + this.learnKnowledgeCost);
        this.setPresent(false, context);
    }

    public int getTier() {
        return this.tier;
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        // Field order here must match readBits. The knowledge cost uses a segmented encoding,
        // while the other two fields are plain ints.
        Adapters.INT_SEGMENTED_3.writeBits(this.learnKnowledgeCost, buffer);
        Adapters.INT.writeBits(this.tier, buffer);
        Adapters.INT.writeBits(this.requiredGreedTier, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // A missing knowledge cost throws, while tier and greed tier fall back to 0.
        this.learnKnowledgeCost = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.tier = Adapters.INT.readBits(buffer).orElse(0);
        this.requiredGreedTier = Adapters.INT.readBits(buffer).orElse(0);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.INT.writeNbt(this.learnKnowledgeCost).ifPresent(tag -> nbt.m_128365_("learnKnowledgeCost", tag));
            Adapters.INT.writeNbt(this.tier).ifPresent(tag -> nbt.m_128365_("tier", tag));
            Adapters.INT.writeNbt(this.requiredGreedTier).ifPresent(tag -> nbt.m_128365_("requiredGreedTier", tag));

            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        // Missing keys read as 0, so a tag without these fields loads as a power with no knowledge
        // cost and no greed requirement.
        this.learnKnowledgeCost = Adapters.INT.readNbt(nbt.m_128423_("learnKnowledgeCost")).orElse(0);
        this.tier = Adapters.INT.readNbt(nbt.m_128423_("tier")).orElse(0);
        this.requiredGreedTier = Adapters.INT.readNbt(nbt.m_128423_("requiredGreedTier")).orElse(0);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.INT.writeJson(this.learnKnowledgeCost).ifPresent(element -> json.add("learnKnowledgeCost", element));
            Adapters.INT.writeJson(this.tier).ifPresent(element -> json.add("tier", element));
            Adapters.INT.writeJson(this.requiredGreedTier).ifPresent(element -> json.add("requiredGreedTier", element));

            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // As with NBT, any absent field defaults to 0.
        this.learnKnowledgeCost = Adapters.INT.readJson(json.get("learnKnowledgeCost")).orElse(0);
        this.tier = Adapters.INT.readJson(json.get("tier")).orElse(0);
        this.requiredGreedTier = Adapters.INT.readJson(json.get("requiredGreedTier")).orElse(0);
    }
}
