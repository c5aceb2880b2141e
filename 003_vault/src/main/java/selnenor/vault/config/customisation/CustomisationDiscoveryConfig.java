/*
 * Holds four maps, for prefixes, suffixes, emblems and trails, each from an id string to a
 * CustomisationDiscovery rule. The getDiscovery overloads pick a map by customisation kind and
 * look up the id. getRequirementText wraps that lookup to build the rule's unlock message with a
 * type word. The getDiscoverable methods run each rule's test against a player and return the ids,
 * emblems or trail types whose test passes, in the map's iteration order. A map left null reads as
 * empty.
 */
package selnenor.vault.config.customisation;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.config.EmblemConfig;
import selnenor.vault.config.PlayerTitlesConfig;
import selnenor.vault.item.PlayerParticleTrailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CustomisationDiscoveryConfig extends Config {

    /**
     * Prefix and suffix keys are title ids. Emblem and trail keys are compared with the name() of
     * the emblem or trail type, so a key must match that name exactly.
     */
    @Expose private Map<String, CustomisationDiscovery> prefixes;
    @Expose private Map<String, CustomisationDiscovery> suffixes;
    @Expose private Map<String, CustomisationDiscovery> emblems;
    @Expose private Map<String, CustomisationDiscovery> trails;


    @Override
    public String getName() {
        return "customisation_discovery";
    }

    @Nullable
    public Component getRequirementText(PlayerTitlesConfig.Affix affix, String titleId) {
        CustomisationDiscovery discovery = this.getDiscovery(affix, titleId);

        if(discovery == null)
            return null;

        // Any affix other than PREFIX is reported as a suffix, which matches the map choice in
        // getDiscovery.
        String type = (affix == PlayerTitlesConfig.Affix.PREFIX) ? "prefix" : "suffix";
        return discovery.getRequirementText(type);
    }

    @Nullable
    public Component getRequirementText(EmblemConfig emblem) {
        CustomisationDiscovery discovery = this.getDiscovery(emblem);

        if(discovery == null)
            return null;

        return discovery.getRequirementText("emblem");
    }

    @Nullable
    public Component getRequirementText(PlayerParticleTrailItem.TrailType trailType) {
        CustomisationDiscovery discovery = this.getDiscovery(trailType);

        if(discovery == null)
            return null;

        return discovery.getRequirementText("trail");
    }

    @Nullable
    public CustomisationDiscovery getDiscovery(PlayerTitlesConfig.Affix affix, String titleId) {
        Map<String, CustomisationDiscovery> map = (affix == PlayerTitlesConfig.Affix.PREFIX) ? this.prefixes : this.suffixes;
        return (map != null) ? map.get(titleId) : null;
    }

    @Nullable
    public CustomisationDiscovery getDiscovery(EmblemConfig emblem) {
        return (this.emblems != null) ? this.emblems.get(emblem.name()) : null;
    }

    @Nullable
    public CustomisationDiscovery getDiscovery(PlayerParticleTrailItem.TrailType trailType) {
        return (this.trails != null) ? this.trails.get(trailType.name()) : null;
    }

    public List<String> getDiscoverablePrefixes(ServerPlayer player) {
        return getDiscoverable(this.prefixes, player);
    }

    public List<String> getDiscoverableSuffixes(ServerPlayer player) {
        return getDiscoverable(this.suffixes, player);
    }

    public List<EmblemConfig> getDiscoverableEmblems(ServerPlayer player) {
        if(this.emblems == null)
            return Collections.emptyList();

        List<EmblemConfig> result = new ArrayList<>();

        // The test runs first for each entry. An entry whose key fromName cannot resolve (a null
        // result) is dropped silently even when its test passes.
        for(Map.Entry<String, CustomisationDiscovery> entry: this.emblems.entrySet()) {
            if(!entry.getValue().test(player))
                continue;

            EmblemConfig emblem = EmblemConfig.fromName(entry.getKey());

            if(emblem != null)
                result.add(emblem);
        }

        return result;
    }

    public List<PlayerParticleTrailItem.TrailType> getDiscoverableTrails(ServerPlayer player) {
        if(this.trails == null)
            return Collections.emptyList();

        List<PlayerParticleTrailItem.TrailType> result = new ArrayList<>();

        for(Map.Entry<String, CustomisationDiscovery> entry: this.trails.entrySet()) {
            if(!entry.getValue().test(player))
                continue;

            // valueOf throws IllegalArgumentException for a key that names no trail type, such as
            // a misspelled key. Such an entry is skipped rather than failing the whole list.
            try {
                PlayerParticleTrailItem.TrailType trailType = PlayerParticleTrailItem.TrailType.valueOf(entry.getKey());
                result.add(trailType);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return result;
    }


    /**
     * Shared by the prefix and suffix lookups. It returns the keys of the passing rules unchanged,
     * so the caller gets title ids.
     */
    private static List<String> getDiscoverable(Map<String, CustomisationDiscovery> map, ServerPlayer player) {
        if(map == null)
            return Collections.emptyList();

        List<String> result = new ArrayList<>();

        for(Map.Entry<String, CustomisationDiscovery> entry: map.entrySet()) {
            if(!entry.getValue().test(player))
                continue;

            result.add(entry.getKey());
        }

        return result;
    }

    @Override
    protected void reset() {
        // LinkedHashMap keeps insertion order, so lists built from these defaults come out in the
        // order the entries are put.
        this.prefixes = new LinkedHashMap<>();
        this.suffixes = new LinkedHashMap<>();
        this.emblems = new LinkedHashMap<>();
        this.trails = new LinkedHashMap<>();

        // There is one sample per map: a prefix at vault level 10, a suffix at 25, the STAR emblem
        // tied to a greed challenge id, and the DUST trail at level 1.
        this.prefixes.put("omega", new VaultLevelDiscovery(10));
        this.suffixes.put("of_doom", new VaultLevelDiscovery(25));
        this.emblems.put("STAR", new GreedChallengeDiscovery("example_challenge"));
        this.trails.put("DUST", new VaultLevelDiscovery(1));
    }
}
