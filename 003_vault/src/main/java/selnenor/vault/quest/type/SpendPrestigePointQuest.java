/*
 * Defines a quest that completes once a player's total spent prestige points reach a number taken
 * from the path of the quest's target id. A player tick handler does the check on the server side
 * only, at intervals. It reads the player's vault stats, parses the target and reports full
 * progress once the target is reached.
 */
package selnenor.vault.quest.type;

import selnenor.vault.VaultMod;
import selnenor.vault.config.entry.DescriptionData;
import selnenor.vault.quest.base.Quest;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SpendPrestigePointQuest extends Quest {
    public static final String SPEND_PRESTIGE_POINT = "spend_prestige_point";

    public SpendPrestigePointQuest(
        String id,
        String name,
        DescriptionData descriptionData,
        ResourceLocation icon,
        ResourceLocation targetId,
        float targetProgress,
        String unlockedBy,
        QuestReward reward
    ) {
        super(SPEND_PRESTIGE_POINT, id, name, descriptionData, icon, targetId, targetProgress, unlockedBy, reward);
    }

    @SubscribeEvent
    public void checkPastLevel(TickEvent.PlayerTickEvent event) {
        // Client-side tick events are skipped, so stats are only read for server players.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // The check runs only when f_19797_ is a multiple of 100.
        if ((player.f_19797_ % 100) != 0) {
            return;
        }

        int currentSpent = PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player).getTotalSpentPrestigePoints();
        int targetLevel;

        try {
            // A path of "5" gives a target of 5; a non-numeric path logs an error and skips this
            // check, and does so again on every sampled tick.
            targetLevel = Integer.parseInt(this.targetId.m_135815_());
        } catch (NumberFormatException exception) {
            VaultMod.LOGGER.error("Attempted to parse a spent prestige points via ID in Level Up quest and the value was not a number. FIX IT (eg. \"the_vault:5\")");
            return;
        }

        // With 7 spent against a target of 5, progress 1.0 is reported, and again on each later
        // sampled tick.
        if (currentSpent >= targetLevel) {
            progress(player, 1.0F);
        }
    }

    @Override
    public MutableComponent getTypeDescription() {
        return new TextComponent("Spend Prestige Points");
    }
}
