/*
 * Registers the admin command "greed", whose subcommands each route to a private handler that
 * reads its arguments, fetches per-player state from PlayerGreedTreeData or PlayerGreedTraderData,
 * changes it and reports back through sendFeedback. Handlers return 1 when the change was made and
 * 0 when a check rejects the request. add_trade is the exception: it works on the command source's
 * own player and held item, and it edits the shared ModConfigs.GREED_TRADER config and writes that
 * config out, not per-player data. The node handlers run the follow-up call and sync on the tree
 * data only when something actually changed.
 */
package selnenor.vault.command.greed;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import selnenor.vault.command.Command;
import selnenor.vault.config.greed.GreedTraderConfig;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.PlayerGreedTraderData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.io.IOException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class GreedCommand extends Command {
    @Override
    public String getName() {
        return "greed";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 2;
    }

    @Override
    public boolean isDedicatedServerOnly() {
        return false;
    }

    @Override
    public void build(LiteralArgumentBuilder<CommandSourceStack> builder) {
        builder.then(Commands.m_82127_("info")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(this::showInfo)));

        builder.then(Commands.m_82127_("set_tier")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0))
                    .executes(this::setTier))));

        // add_trade has no player argument; leaving out coinCost passes null, which addTrade turns
        // into a cost of 5.
        builder.then(Commands.m_82127_("add_trade")
            .then(Commands.m_82129_("tier", IntegerArgumentType.integer(1))
                .executes(ctx -> addTrade(ctx, null))
                .then(Commands.m_82129_("coinCost", IntegerArgumentType.integer(1))
                    .executes(ctx -> addTrade(ctx, IntegerArgumentType.getInteger(ctx, "coinCost"))))));

        builder.then(Commands.m_82127_("set_reputation")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("reputation", IntegerArgumentType.integer(0))
                    .executes(this::setReputation))));

        builder.then(Commands.m_82127_("reset_quests")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(this::resetQuests)));

        builder.then(Commands.m_82127_("complete_quest")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("slotIndex", IntegerArgumentType.integer(0))
                    .executes(this::completeQuest))));

        // Leaving out countReroll passes false, so the plain form rerolls without charging
        // reputation.
        builder.then(Commands.m_82127_("reroll_shop")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> rerollShop(ctx, false))
                .then(Commands.m_82129_("countReroll", BoolArgumentType.bool())
                    .executes(ctx -> rerollShop(ctx, BoolArgumentType.getBool(ctx, "countReroll"))))));

        builder.then(Commands.m_82127_("reset_nodes")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(this::resetNodes)));

        builder.then(Commands.m_82127_("remove_node")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("nodeId", StringArgumentType.string())
                    .executes(this::removeNode))));
    }

    /**
     * Builds a one-line summary from the tree data; nothing is modified.
     */
    private int showInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        int tier = data.getGreedTier(player);
        int rep = data.getGreedReputation(player);
        int unlockedNodes = data.getUnlockedNodes(player.m_142081_()).size();
        // The node cap is computed only for display and is not enforced here; for example, tier 4
        // shows "x/12".
        int maxNodes = tier * 3;
        sendFeedback(context, player.m_36316_().getName() + " - Greed Tier: " + tier
                + ", Reputation: " + rep
                + ", Unlocked Nodes: " + unlockedNodes + "/" + maxNodes, false);
        return 1;
    }

    /**
     * The tier is stored as given, with no check against any configured maximum.
     */
    private int setTier(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        int tier = IntegerArgumentType.getInteger(context, "tier");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        data.setGreedTier(player, tier);
        sendFeedback(context, "Set greed tier of " + player.m_36316_().getName() + " to " + tier, true);
        return 1;
    }

    /**
     * Turns the caller's held item into a trade entry for the given tier, adds it to the loaded
     * config, then persists the config.
     */
    private int addTrade(CommandContext<CommandSourceStack> context, Integer coinCostOverride) throws CommandSyntaxException {
        // Uses the command source itself because this subcommand takes no player argument.
        ServerPlayer player = context.getSource().m_81375_();
        int tier = IntegerArgumentType.getInteger(context, "tier");

        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            sendFeedback(context, "You must be holding an item to add as a trade entry.", false);
            return 0;
        }

        // Checked before any entry is built, so a missing config leaves nothing half-added.
        GreedTraderConfig config = ModConfigs.GREED_TRADER;
        if (config == null) {
            sendFeedback(context, "Greed Trader config is not loaded.", false);
            return 0;
        }

        ItemStack template = held.m_41777_();
        // The held count is read before the template is called with 1, so it survives as the top
        // of the amount range; Math.max keeps that range at least 1-1.
        int originalAmount = template.m_41613_();
        template.m_41764_(1);

        // Example: "add_trade 2 8" while holding 16 items gives an amount range of 1-16 and 8 in
        // both cost slots; "add_trade 2" uses 5 instead.
        int defaultCost = coinCostOverride != null ? coinCostOverride : 5;

        GreedTraderConfig.TradeEntry entry = new GreedTraderConfig.TradeEntry(
                template,
                1,
                Math.max(1, originalAmount),
                defaultCost,
                defaultCost,
                10
        );

        // The entry is added in memory before writing, so if writeConfig throws, the entry remains
        // in the loaded config even though failure is reported.
        config.addTradeEntry(tier, entry);

        try {
            config.writeConfig();
            sendFeedback(context, "Added " + held.m_41786_().getString() + " to greed trader tier " + tier
                    + " (amount: 1-" + Math.max(1, originalAmount) + (coinCostOverride != null ? ", cost: " + coinCostOverride : ", cost: global default") + ")", true);
            return 1;
        } catch (IOException e) {
            sendFeedback(context, "Failed to save config: " + e.getMessage(), false);
            return 0;
        }
    }

    /**
     * Reputation is stored as given; the argument only guarantees it is not negative.
     */
    private int setReputation(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        int reputation = IntegerArgumentType.getInteger(context, "reputation");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        data.setGreedReputation(player, reputation);
        sendFeedback(context, "Set greed reputation of " + player.m_36316_().getName() + " to " + reputation, true);
        return 1;
    }

    /**
     * Quests are refreshed first and synced second, so the synced data carries the new quests.
     */
    private int resetQuests(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        data.refreshQuests(player);
        data.syncQuestData(player);
        sendFeedback(context, "Reset greed quests for " + player.m_36316_().getName(), true);
        return 1;
    }

    /**
     * The handler reports success and returns 1 whatever completeQuest does with the slot; only
     * the lower bound of 0 is checked.
     */
    private int completeQuest(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        int slotIndex = IntegerArgumentType.getInteger(context, "slotIndex");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        data.completeQuest(player, slotIndex);
        sendFeedback(context, "Completed greed quest in slot " + slotIndex + " for " + player.m_36316_().getName(), true);
        return 1;
    }

    /**
     * With countReroll, the reset cost is charged before the shop reset. Example: reputation 10
     * and cost 4 leave 6, then the shop rerolls. With reputation 3 nothing changes and 0 is
     * returned.
     */
    private int rerollShop(CommandContext<CommandSourceStack> context, boolean countReroll) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        PlayerGreedTraderData traderData = PlayerGreedTraderData.get(player.m_183503_());
        PlayerGreedTreeData treeData = PlayerGreedTreeData.get(player.m_183503_());

        if (countReroll) {
            int cost = traderData.getResetCost(player.m_142081_());
            int playerRep = treeData.getGreedReputation(player);
            if (playerRep < cost) {
                sendFeedback(context, player.m_36316_().getName() + " does not have enough reputation to reroll (has "
                        + playerRep + ", needs " + cost + ")", false);
                return 0;
            }
            // Only the tree data is changed here; the trader data's own state is left to
            // resetShop.
            treeData.setGreedReputation(player, playerRep - cost);
        }

        // Reached either for free or after the deduction, so a charged reroll never skips the
        // reset.
        traderData.resetShop(player);
        sendFeedback(context, "Rerolled greed shop for " + player.m_36316_().getName()
                + (countReroll ? " (counted towards reroll cost)" : " (free)"), true);
        return 1;
    }

    /**
     * Even when no nodes were reset, the command still returns 1 and reports "Reset 0".
     */
    private int resetNodes(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        GreedTree tree = data.getGreedTree(player);
        int count = tree.resetAllNodes(player);
        // The follow-up call and sync run only when at least one node was reset, so a reset with
        // no effect changes no saved or synced data.
        if (count > 0) {
            data.m_77762_();
            data.sync(player);
        }
        sendFeedback(context, "Reset " + count + " greed node(s) for " + player.m_36316_().getName(), true);
        return 1;
    }

    /**
     * Removes one node after two ordered checks: it must be unlocked, then it must have no
     * unlocked children. Together these allow only leaf nodes to be removed.
     */
    private int removeNode(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        String nodeId = StringArgumentType.getString(context, "nodeId");
        PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
        GreedTree tree = data.getGreedTree(player);

        if (!tree.isNodeUnlocked(nodeId)) {
            sendFeedback(context, "Node '" + nodeId + "' is not unlocked for " + player.m_36316_().getName(), false);
            return 0;
        }

        // Without this check, locking a parent could strand unlocked children whose prerequisite
        // is gone.
        if (tree.hasUnlockedChildren(nodeId)) {
            sendFeedback(context, "Cannot remove node '" + nodeId + "' because it has unlocked children", false);
            return 0;
        }

        // lockNode can still report false after both checks pass; in that case the data is neither
        // marked nor synced.
        boolean removed = tree.lockNode(nodeId, player);
        if (removed) {
            data.m_77762_();
            data.sync(player);
            sendFeedback(context, "Removed greed node '" + nodeId + "' from " + player.m_36316_().getName(), true);
            return 1;
        } else {
            sendFeedback(context, "Failed to remove node '" + nodeId + "'", false);
            return 0;
        }
    }
}
