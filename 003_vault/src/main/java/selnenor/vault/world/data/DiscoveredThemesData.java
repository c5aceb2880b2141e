/*
 * Keeps, per player UUID, the set of theme master-group keys that player has discovered, saved
 * with the world and mirrored to clients. A discovery adds the key and marks the data dirty, and
 * the broadcasting variant also announces new finds in chat. The override of m_77760_ resends each
 * online player's own set whenever dirty is set to true. Saving writes one string list per UUID
 * key, load rebuilds the map from it, and resolveThemeToMasterGroup maps a theme or augment id
 * onto the group key that discovery records.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.augment.DiscoveredThemesSyncMessage;
import selnenor.vault.util.MiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stores which theme master-groups each player has discovered.
 */
public class DiscoveredThemesData extends SavedData {

    protected static final String DATA_NAME = "the_vault_DiscoveredThemes";

    /** playerUUID -> set of discovered master-group IDs */
    private final Map<UUID, Set<String>> discoveredThemes = new HashMap<>();

    private DiscoveredThemesData() {
    }

    private DiscoveredThemesData(CompoundTag tag) {
        this.load(tag);
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /**
     * Mark a master-group as discovered for a player.
     *
     * @return true if this is a NEW discovery, false if already known
     */
    public boolean discoverTheme(UUID playerUUID, String masterGroupKey) {
        Set<String> themes = this.discoveredThemes.computeIfAbsent(playerUUID, u -> new HashSet<>());
        // Set.add returns false for a key already present, so discovering "x" a second time marks
        // nothing dirty and returns false.
        if (themes.add(masterGroupKey)) {
            this.m_77762_(); // mark dirty
            return true;
        }
        return false;
    }

    /**
     * Discover a theme for a player and broadcast the discovery.
     *
     * @return true if this is a NEW discovery
     */
    public boolean discoverThemeAndBroadcast(ServerPlayer player, String masterGroupKey) {
        boolean isNew = this.discoverTheme(player.m_142081_(), masterGroupKey);
        // Only a first-time discovery is announced; repeats stay silent.
        if (isNew) {
            // Resolve the master-group key to a human-readable name
            String displayName = masterGroupKey;
            // When the lore config has no series for the key, the raw key itself is shown as the
            // theme name.
            if (ModConfigs.THEME_AUGMENT_LORE.series.containsKey(masterGroupKey)) {
                displayName = ModConfigs.THEME_AUGMENT_LORE.series.get(masterGroupKey).displayName;
            }
            MutableComponent playerName = player.m_5446_().m_6881_();
            playerName.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(9974168)));
            MutableComponent themeName = new TextComponent(displayName);
            themeName.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(14329120)));
            // The chat line is the coloured player name, then white connecting text, then the
            // coloured theme name, all appended to an empty root component.
            MiscUtils.broadcast(
                new TextComponent("")
                    .m_7220_(playerName)
                    .m_7220_(new TextComponent(" discovered and conquered ").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(themeName)
            );
        }
        return isNew;
    }

    /**
     * Check if a player has already discovered a given master-group.
     */
    public boolean hasDiscovered(UUID playerUUID, String masterGroupKey) {
        // Unknown players fall back to an empty set, so the answer is false instead of a null
        // dereference.
        return this.discoveredThemes.getOrDefault(playerUUID, Collections.emptySet())
                .contains(masterGroupKey);
    }

    /**
     * Get the set of discovered master-group IDs for a player.
     */
    public Set<String> getDiscoveredThemes(UUID playerUUID) {
        // A new set is built on each call, so callers can modify it without touching stored data;
        // an unknown player yields an empty set.
        return new HashSet<>(this.discoveredThemes.getOrDefault(playerUUID, Collections.emptySet()));
    }

    // ------------------------------------------------------------------
    // Client sync
    // ------------------------------------------------------------------

    @Override
    public void m_77760_(boolean dirty) {
        super.m_77760_(dirty);
        // Only a true flag triggers the sync; clearing the flag sends nothing.
        if (dirty) {
            MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
            // With no running server the flag is still set, but nothing is sent.
            if (srv != null) {
                // Every online player gets a message on each change, but syncTo puts only that
                // player's own discoveries in it.
                srv.m_6846_().m_11314_().forEach(this::syncTo);
            }
        }
    }

    public void syncTo(ServerPlayer player) {
        // Players with nothing discovered still get a message, carrying an empty set.
        Set<String> themes = this.getDiscoveredThemes(player.m_142081_());
        ModNetwork.sendTo(
            new DiscoveredThemesSyncMessage(themes),
            player
        );
    }

    // ------------------------------------------------------------------
    // NBT serialization
    // ------------------------------------------------------------------

    @Nonnull
    public CompoundTag m_7176_(@Nonnull CompoundTag compound) {
        // Each player becomes one entry keyed by the UUID's string form and holding a list of
        // group keys, which load parses back.
        this.discoveredThemes.forEach((playerUUID, themes) -> {
            ListTag list = new ListTag();
            themes.forEach(masterGroup -> list.add(StringTag.m_129297_(masterGroup)));
            compound.m_128365_(playerUUID.toString(), list);
        });
        return compound;
    }

    public void load(CompoundTag compound) {
        // Clearing first makes a load replace the current contents instead of merging with them.
        this.discoveredThemes.clear();
        for (String uuidKey : compound.m_128431_()) {
            try {
                // A key that is not a valid UUID string makes fromString throw
                // IllegalArgumentException, and the catch skips just that entry.
                UUID playerUUID = UUID.fromString(uuidKey);
                Set<String> themes = new HashSet<>();
                ListTag list = compound.m_128437_(uuidKey, 8); // 8 = StringTag type
                for (int i = 0; i < list.size(); i++) {
                    themes.add(list.m_128778_(i));
                }
                this.discoveredThemes.put(playerUUID, themes);
            } catch (IllegalArgumentException ignored) {
                // invalid UUID key, skip
            }
        }
    }

    // ------------------------------------------------------------------
    // World accessor
    // ------------------------------------------------------------------

    public static DiscoveredThemesData get(ServerLevel world) {
        // Delegates to the server overload, so every level of one server shares a single instance.
        return get(world.m_142572_());
    }

    public static DiscoveredThemesData get(MinecraftServer world) {
        // The data lives in the storage of the level returned by m_129783_; the tag constructor
        // loads data saved under DATA_NAME, and the no-argument one creates empty data when none
        // exists.
        return world.m_129783_().m_8895_().m_164861_(
            DiscoveredThemesData::new, DiscoveredThemesData::new, DATA_NAME
        );
    }

    // ------------------------------------------------------------------
    // Helper: resolve theme ID to master-group key
    // ------------------------------------------------------------------

    /**
     * Resolve a theme ID to the master-group key whose augment list contains it.
     * Returns empty if no master-group contains it or the config is not loaded.
     */
    public Optional<String> resolveThemeToMasterGroup(ResourceLocation themeOrAugmentId) {
        // A missing config or augment map yields empty instead of throwing.
        if (ModConfigs.THEME_AUGMENT_LORE == null || ModConfigs.THEME_AUGMENT_LORE.augments == null) {
            return Optional.empty();
        }
        // The first group whose list contains the id wins, so an id listed in several groups
        // resolves by the map's iteration order.
        for (Map.Entry<String, List<ResourceLocation>> entry : ModConfigs.THEME_AUGMENT_LORE.augments.entrySet()) {
            if (entry.getValue().contains(themeOrAugmentId)) {
                return Optional.of(entry.getKey());
            }
        }
        return Optional.empty();
    }
}
