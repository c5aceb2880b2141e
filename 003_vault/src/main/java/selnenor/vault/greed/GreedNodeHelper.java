/*
 * Totals the effects of a player's unlocked greed tree nodes, one node type at a time. Server-side
 * methods load the tree from PlayerGreedTreeData through the player's m_183503_(), while the
 * client variant reads ClientGreedTreeData. Each loop keeps only unlocked nodes of the wanted
 * class and adds their values, starting from 0.
 */
package selnenor.vault.greed;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.greed.node.CryonicFocusGreedNode;
import selnenor.vault.greed.node.GreedReputationGreedNode;
import selnenor.vault.greed.node.ImbuementChanceGreedNode;
import selnenor.vault.greed.node.VaultTimeGreedNode;
import selnenor.vault.greed.node.XpGainGreedNode;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.world.data.PlayerGreedTreeData;

import net.minecraft.server.level.ServerPlayer;

public class GreedNodeHelper {

    public static int getAdditionalVaultTimeTicks(ServerPlayer player) {
        GreedTree tree = PlayerGreedTreeData.get(player.m_183503_()).getGreedTree(player);
        int total = 0;
        for (Skill skill : tree.skills) {
            if (skill instanceof VaultTimeGreedNode && skill.isUnlocked()) {
                VaultTimeGreedNode node = (VaultTimeGreedNode)skill;
                total += node.getAdditionalTicks();
            }
        }
        return total;
    }

    public static float getXpGainMultiplier(ServerPlayer player) {
        GreedTree tree = PlayerGreedTreeData.get(player.m_183503_()).getGreedTree(player);
        // The sum starts at 0, so this is a total bonus rather than a factor; two unlocked nodes
        // giving 0.1 and 0.15 return 0.25.
        float total = 0.0f;
        for (Skill skill : tree.skills) {
            if (skill instanceof XpGainGreedNode && skill.isUnlocked()) {
                XpGainGreedNode node = (XpGainGreedNode)skill;
                total += node.getXpMultiplier();
            }
        }
        return total;
    }

    public static float getImbuementChanceBonus(ServerPlayer player) {
        GreedTree tree = PlayerGreedTreeData.get(player.m_183503_()).getGreedTree(player);
        float total = 0.0f;
        for (Skill skill : tree.skills) {
            if (skill instanceof ImbuementChanceGreedNode && skill.isUnlocked()) {
                ImbuementChanceGreedNode node = (ImbuementChanceGreedNode)skill;
                total += node.getImbuementChance();
            }
        }
        return total;
    }

    public static float getGreedReputationMultiplier(ServerPlayer player) {
        GreedTree tree = PlayerGreedTreeData.get(player.m_183503_()).getGreedTree(player);
        return getGreedReputationMultiplier(tree);
    }

    /**
     * Split from the player overload so a caller already holding a tree can pass it directly
     * instead of looking it up again.
     */
    public static float getGreedReputationMultiplier(GreedTree tree) {
        float total = 0.0f;
        for (Skill skill : tree.skills) {
            if (skill instanceof GreedReputationGreedNode && skill.isUnlocked()) {
                GreedReputationGreedNode node = (GreedReputationGreedNode)skill;
                total += node.getReputationMultiplier();
            }
        }
        return total;
    }

    /**
     * Non-positive reputation is returned unchanged. Otherwise the summed bonus is added to 1 and
     * the product rounded: base 10 with bonus 0.25 gives round(12.5) = 13. Math.max keeps a
     * positive base from dropping below 1; for example, base 1 with a bonus of -0.6 rounds 0.4 to
     * 0 and returns 1.
     */
    public static int applyGreedReputationMultiplier(GreedTree tree, int baseReputation) {
        if (baseReputation <= 0) {
            return baseReputation;
        }

        float multiplier = getGreedReputationMultiplier(tree);
        return Math.max(1, Math.round(baseReputation * (1.0f + multiplier)));
    }

    /**
     * Same sum as getXpGainMultiplier, but over the tree held in ClientGreedTreeData, so it needs
     * no player.
     */
    public static float getClientXpGainMultiplier() {
        GreedTree tree = ClientGreedTreeData.getTree();
        float total = 0.0f;
        for (Skill skill : tree.skills) {
            if (skill instanceof XpGainGreedNode && skill.isUnlocked()) {
                XpGainGreedNode node = (XpGainGreedNode)skill;
                total += node.getXpMultiplier();
            }
        }
        return total;
    }

    public static boolean hasCryonicFocusFreeze(ServerPlayer player) {
        GreedTree tree = PlayerGreedTreeData.get(player.m_183503_()).getGreedTree(player);
        // Stops at the first unlocked CryonicFocusGreedNode, so how many are unlocked does not
        // matter.
        for (Skill skill : tree.skills) {
            if (skill instanceof CryonicFocusGreedNode && skill.isUnlocked()) {
                return true;
            }
        }
        return false;
    }
}
