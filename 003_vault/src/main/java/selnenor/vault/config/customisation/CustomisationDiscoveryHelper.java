/*
 * Runs every discovery rule in the customisation config against one player. It passes each passing
 * prefix, suffix, emblem and trail to the matching store's discover-and-broadcast method. It does
 * nothing while the config is unset, and the rules are evaluated afresh on each call.
 */
package selnenor.vault.config.customisation;

import selnenor.vault.config.EmblemConfig;
import selnenor.vault.config.PlayerTitlesConfig;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.item.PlayerParticleTrailItem;
import selnenor.vault.world.data.DiscoveredEmblemsData;
import selnenor.vault.world.data.DiscoveredTitlesData;
import selnenor.vault.world.data.DiscoveredTrailsData;

import net.minecraft.server.level.ServerPlayer;

public class CustomisationDiscoveryHelper {
    public static void checkDiscoveries(ServerPlayer player) {
        if(ModConfigs.CUSTOMISATION_DISCOVERY == null)
            return;

        // All three stores are fetched up front, from the same argument derived from the player,
        // before any rule is tested.
        DiscoveredTitlesData titlesData = DiscoveredTitlesData.get(player.m_183503_());
        DiscoveredEmblemsData emblemsData = DiscoveredEmblemsData.get(player.m_183503_());
        DiscoveredTrailsData trailsData = DiscoveredTrailsData.get(player.m_183503_());


        // Prefixes and suffixes share one titles store and differ only in the affix passed along.
        for(String prefixId: ModConfigs.CUSTOMISATION_DISCOVERY.getDiscoverablePrefixes(player)) {
            titlesData.discoverTitleAndBroadcast(player, PlayerTitlesConfig.Affix.PREFIX, prefixId);
        }

        for(String suffixId: ModConfigs.CUSTOMISATION_DISCOVERY.getDiscoverableSuffixes(player)) {
            titlesData.discoverTitleAndBroadcast(player, PlayerTitlesConfig.Affix.SUFFIX, suffixId);
        }

        for(EmblemConfig emblem: ModConfigs.CUSTOMISATION_DISCOVERY.getDiscoverableEmblems(player)) {
            emblemsData.discoverEmblemAndBroadcast(player, emblem);
        }

        for(PlayerParticleTrailItem.TrailType trailType: ModConfigs.CUSTOMISATION_DISCOVERY.getDiscoverableTrails(player)) {
            trailsData.discoverTrailAndBroadcast(player, trailType);
        }
    }
}
