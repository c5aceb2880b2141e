/*
 * Applies a client's request to raise or lower one prestige power, named by its id, in the
 * sender's prestige tree. encode writes the name and then the upgrade flag, and decode reads them
 * back in that order. handle queues the work and routes it to upgradePrestigePower or
 * downgradePrestigePower. Both look the power up in the tree from PlayerPrestigePowersData, switch
 * to its GroupedSkill parent when it has one, and act on a TieredSkill's next or current child.
 * After a change, each marks bonus-tier inputs changed on the powers data, calls its m_77762_ and
 * syncs the tree with the skill context.
 */
package selnenor.vault.network.message;

import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.skill.base.GroupedSkill;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.PrestigePower;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.util.CoinDefinition;
import selnenor.vault.util.InventoryUtil;
import selnenor.vault.world.data.PlayerPrestigePowersData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PrestigePowerLevelMessage {

    /**
     * Looked up with PrestigeTree.getForId; an unknown id makes either path do nothing.
     */
    private final String prestigePowerName;
    /**
     * True routes to upgradePrestigePower, false to downgradePrestigePower.
     */
    private final boolean isUpgrade;

    public PrestigePowerLevelMessage(String prestigePowerName, boolean isUpgrade) {
        this.prestigePowerName = prestigePowerName;
        this.isUpgrade = isUpgrade;
    }

    public static void encode(PrestigePowerLevelMessage message, FriendlyByteBuf buffer) {
        buffer.m_130070_(message.prestigePowerName);
        buffer.writeBoolean(message.isUpgrade);
    }

    public static PrestigePowerLevelMessage decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the string is read before the boolean,
        // matching encode.
        return new PrestigePowerLevelMessage(buffer.m_130277_(), buffer.readBoolean());
    }

    public static void handle(PrestigePowerLevelMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        // Runs on the server main thread; the packet is marked handled right after queueing.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();

            if (sender == null) {
                return;
            }

            if (message.isUpgrade) {
                upgradePrestigePower(message, sender);
            } else {
                downgradePrestigePower(message, sender);
            }
        });

        context.setPacketHandled(true);
    }

    private static void upgradePrestigePower(PrestigePowerLevelMessage message, ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        PlayerVaultStatsData statsData = PlayerVaultStatsData.get(level);
        PlayerPrestigePowersData prestigePowers = PlayerPrestigePowersData.get(level);
        PrestigeTree prestigeTree = prestigePowers.getPowers(player);

        // Gated powers are refused before any lookup. Downgrades skip this check.
        if (ModConfigs.SKILL_GATES.getGates().isLocked(message.prestigePowerName, prestigeTree)) {
            return;
        }

        prestigeTree.getForId(message.prestigePowerName).ifPresent(skill -> {
            SkillContext context = SkillContext.ofPrestige(player);
            Skill parent = skill.getParent();

            // For a power inside a group, the group is told which member was picked and then
            // becomes the skill to learn, so the tier is counted on the group.
            if (parent instanceof GroupedSkill) {
                ((GroupedSkill) parent).select(skill.getId());
                skill = ((GroupedSkill) parent);
            }

            if (skill instanceof TieredSkill tieredSkill) {
                // The next tier is the child one past the unmodified tier: at tier 2 it is child
                // 3. If that child is not a PrestigePower or canLearn fails, nothing changes.
                LearnableSkill next = tieredSkill.getChild(tieredSkill.getUnmodifiedTier() + 1);

                if (next instanceof PrestigePower && tieredSkill.canLearn(context)) {
                    PrestigePower power = (PrestigePower) next;
                    tieredSkill.learn(context);
                    PlayerVaultStats stats = statsData.getVaultStats(player);
                    // Knowledge points are charged through the player's PlayerVaultStats with the
                    // server, and prestige points through statsData, at the costs of the power
                    // just learned.
                    stats.spendKnowledgePoints(player.m_20194_(), power.getLearnKnowledgeCost());
                    // The context only held a copy of the points: the player's stats pay the cost.
                    statsData.spendPrestigePoints(player, power.getLearnPointCost());
                    prestigePowers.markBonusTierInputsChanged(player.m_142081_());
                    prestigePowers.m_77762_();
                    prestigeTree.sync(context);
                }
            }
        });
    }

    /**
     * Removes the topmost tier for a gold cost. Unlike upgrading there is no gate check, and the
     * skill must hold at least one tier.
     */
    private static void downgradePrestigePower(PrestigePowerLevelMessage message, ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        PlayerVaultStatsData statsData = PlayerVaultStatsData.get(level);
        PlayerPrestigePowersData prestigePowers = PlayerPrestigePowersData.get(level);
        PrestigeTree prestigeTree = prestigePowers.getPowers(player);

        prestigeTree.getForId(message.prestigePowerName).ifPresent(skill -> {
            SkillContext context = SkillContext.ofPrestige(player);
            Skill parent = skill.getParent();

            if (parent instanceof GroupedSkill) {
                ((GroupedSkill) parent).select(skill.getId());
                skill = ((GroupedSkill) parent);
            }

            if (skill instanceof TieredSkill) {
                int tier = ((TieredSkill) skill).getUnmodifiedTier();
                if (tier > 0) {
                    // At tier n, child n is the one held now, so its costs are the ones refunded.
                    // For example, tier 3 regrets child 3 and leaves tier 2.
                    LearnableSkill prev = ((TieredSkill) skill).getChild(tier);

                    if (prev instanceof PrestigePower && ((TieredSkill) skill).canRegret(context)) {
                        PrestigePower power = (PrestigePower) prev;

                        // Check if the player can pay the regret cost.
                        List<InventoryUtil.ItemAccess> items = InventoryUtil.findAllItems(player);
                        // The regret cost is a count of VAULT_GOLD checked against the items
                        // InventoryUtil finds on the player. Too little currency ends the
                        // downgrade before anything is taken.
                        if (!CoinDefinition.hasEnoughCurrency(items, new ItemStack(ModBlocks.VAULT_GOLD, prev.getRegretCost()))) {
                            return;
                        }

                        // Deduct the regret cost.
                        CoinDefinition.extractCurrency(player, items, new ItemStack(ModBlocks.VAULT_GOLD, prev.getRegretCost()));

                        // Regret the tiered skill.
                        ((TieredSkill) skill).regret(context);

                        // Refund the knowledge points and the learn points regret gave back.
                        statsData.refundKnowledgePoints(player, power.getLearnKnowledgeCost());
                        // Spending a negative amount gives back the learn point cost of the
                        // removed power.
                        statsData.spendPrestigePoints(player, -power.getLearnPointCost());
                        prestigePowers.markBonusTierInputsChanged(player.m_142081_());
                        prestigePowers.m_77762_();
                        prestigeTree.sync(context);
                    }
                }
            }
        });
    }

}
