/*
 * Resolves a player's prestige tree: server players read it from the level's saved powers data,
 * and other players from the client's cached tree. Inside any royale vault, powers count as
 * disabled and a single shared default tree is returned in place of the player's.
 */
package selnenor.vault.skill.prestige.helper;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.world.data.PlayerPrestigePowersData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PrestigeHelper {
    private static final PrestigeTree DISABLED_TREE = new PrestigeTree();

    public static PrestigeTree getPrestige(Player player) {
        PrestigeTree prestigeTree = player instanceof ServerPlayer sPlayer
                ? PlayerPrestigePowersData.get(sPlayer.m_183503_()).getPowers(sPlayer)
                : getClientPrestige();

        return arePrestigePowersDisabled(player)
                ? DISABLED_TREE
                : prestigeTree;
    }

    @OnlyIn(Dist.CLIENT)
    public static PrestigeTree getClientPrestige() {
        return ClientPrestigePowersData.getTree();
    }

    public static boolean arePrestigePowersDisabled(Player player) {
        // A null player is treated as not disabled.
        if (player == null) {
            return false;
        }

        // Outside a vault the lookup is empty, so the result is false.
        return VaultUtils.getVault(player.f_19853_)
                .map(VaultUtils::isAnyRoyale)
                .orElse(false);
    }
}
