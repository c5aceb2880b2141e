/*
 * Keeps server-wide, per-player title state: the prefix and suffix title IDs each player has
 * discovered, the one selected for each affix, and an on/off flag and colour index per affix. Each
 * affix has its own pair of maps, chosen by comparing the affix to PREFIX, so every accessor reads
 * or writes only one of them. Setters call m_77762_ after each change, and the m_77760_ override
 * sends the full state to every online player whenever it is called with true. The state is
 * written to NBT under fixed keys and read back by load. Stored title text is also used to look up
 * IDs and to build TitleDisplay values from the titles config.
 */
package selnenor.vault.world.data;

import selnenor.vault.config.PlayerTitlesConfig;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.DiscoveredTitlesMessage;
import selnenor.vault.util.DyeColor;
import selnenor.vault.util.MiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Instances come only from the static get methods, because both constructors are private;
 * get(MinecraftServer) stores one instance under a fixed name in the overworld's data storage.
 */
public class DiscoveredTitlesData extends SavedData {
    protected static final String DATA_NAME = "the_vault_DiscoveredTitles";

    /**
     * Maps each player to the set of title IDs they have discovered as prefixes; a player with
     * nothing discovered has no key at all.
     */
    private final Map<UUID, Set<String>> discoveredPrefixes = new HashMap<>();
    /**
     * Same layout as the prefix map, but holds suffix IDs; the two are never mixed, so the same ID
     * may appear in both.
     */
    private final Map<UUID, Set<String>> discoveredSuffixes = new HashMap<>();

    // Selected/equipped title per player (by title ID key)
    private final Map<UUID, String> selectedPrefixes = new HashMap<>();
    private final Map<UUID, String> selectedSuffixes = new HashMap<>();

    // Per-player toggle & color for each affix
    private final Map<UUID, Boolean> prefixEnabled = new HashMap<>();
    /**
     * When a player has no entry, isTitleEnabled treats the affix as enabled.
     */
    private final Map<UUID, Boolean> suffixEnabled = new HashMap<>();
    /**
     * When a player has no entry, the getter returns -1, which createTitleDisplay reads as "use
     * the title's own configured colour".
     */
    private final Map<UUID, Integer> prefixColorIndex = new HashMap<>();
    private final Map<UUID, Integer> suffixColorIndex = new HashMap<>();

    private DiscoveredTitlesData() {
    }

    /**
     * Used when saved data already exists; all state is filled by load.
     */
    private DiscoveredTitlesData(CompoundTag tag) {
        this.load(tag);
    }

    /**
     * Discovers a title for a player (first time earning it).
     *
     * @return true if this was a NEW discovery, false if already discovered
     */
    public boolean discoverTitle(UUID playerUUID, PlayerTitlesConfig.Affix affix, String titleId) {
        // Any affix other than PREFIX falls through to the suffix map.
        Map<UUID, Set<String>> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.discoveredPrefixes : this.discoveredSuffixes;
        Set<String> playerSet = map.computeIfAbsent(playerUUID, id -> new HashSet<>());

        // The contains check decides both the return value and whether m_77762_ runs, so
        // rediscovering a known title causes no save or network sync.
        if (!playerSet.contains(titleId)) {
            playerSet.add(titleId);
            this.m_77762_();
            return true; // New discovery
        }
        return false; // Already discovered
    }

    /**
     * Discovers a title for a player and broadcasts to the server if it's a new discovery.
     */
    public void discoverTitleAndBroadcast(ServerPlayer player, PlayerTitlesConfig.Affix affix, String titleId) {
        // The broadcast runs only when discoverTitle reports a first-time discovery, so repeat
        // awards stay silent.
        boolean discovered = this.discoverTitle(player.m_142081_(), affix, titleId);
        if (discovered) {
            this.broadcastTitleDiscovery(titleId, affix, player);
        }
    }

    private void broadcastTitleDiscovery(String titleId, PlayerTitlesConfig.Affix affix, ServerPlayer player) {
        // An ID missing from the config, or a title with no TAB_LIST display, still counts as
        // discovered, but no message is sent for it.
        ModConfigs.PLAYER_TITLES.get(affix, titleId).ifPresent(title -> {
            PlayerTitlesConfig.Display display = title.getDisplay(PlayerTitlesData.Type.TAB_LIST);
            if (display == null) {
                return;
            }

            // Empty root component; its white formatting is the base for the appended text pieces
            // that set no style of their own.
            MutableComponent msgContainer = new TextComponent("").m_130940_(ChatFormatting.WHITE);

            MutableComponent playerName = player.m_7755_().m_6881_();
            playerName.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(9974168)));

            MutableComponent titleName = new TextComponent(display.getText());
            titleName.m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD));

            // Only PREFIX gives "prefix"; for example, a SUFFIX discovery ends the message with "
            // suffix title.".
            String affixType = affix == PlayerTitlesConfig.Affix.PREFIX ? "prefix" : "suffix";

            // The sent line reads "<player name> has discovered the <title text> <affix> title.",
            // with the name and title styled separately from the white remainder.
            MiscUtils.broadcast(
                    msgContainer.m_7220_(playerName)
                            .m_130946_(" has discovered the ")
                            .m_7220_(titleName)
                            .m_130946_(" " + affixType + " title.")
            );
        });
    }

    public boolean hasDiscoveredTitle(UUID playerUUID, PlayerTitlesConfig.Affix affix, String titleId) {
        Map<UUID, Set<String>> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.discoveredPrefixes : this.discoveredSuffixes;
        // An unknown player reads as an empty set, so the result is false rather than an error.
        return map.getOrDefault(playerUUID, Collections.emptySet()).contains(titleId);
    }

    public Set<String> getDiscoveredTitles(UUID playerUUID, PlayerTitlesConfig.Affix affix) {
        Map<UUID, Set<String>> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.discoveredPrefixes : this.discoveredSuffixes;
        // The returned set is a new HashSet, so callers may change it without touching stored
        // data; an unknown player gives an empty set.
        return new HashSet<>(map.getOrDefault(playerUUID, Collections.emptySet()));
    }

    // ======== Selected Title (Equipped) ========

    @Nullable
    public String getSelectedTitle(UUID playerUUID, PlayerTitlesConfig.Affix affix) {
        Map<UUID, String> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.selectedPrefixes : this.selectedSuffixes;
        // Returns null when nothing is selected for that affix, or for a player with no record.
        return map.get(playerUUID);
    }

    public void setSelectedTitle(UUID playerUUID, PlayerTitlesConfig.Affix affix, @Nullable String titleId) {
        Map<UUID, String> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.selectedPrefixes : this.selectedSuffixes;
        // Passing null clears the selection instead of storing null. A non-null ID is stored even
        // if the player has not discovered it or the config has no such title.
        if (titleId == null) {
            map.remove(playerUUID);
        } else {
            map.put(playerUUID, titleId);
        }
        this.m_77762_();
    }

    // ======== Per-Affix Toggle & Color ========

    public boolean isTitleEnabled(UUID playerUUID, PlayerTitlesConfig.Affix affix) {
        Map<UUID, Boolean> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.prefixEnabled : this.suffixEnabled;
        // Defaults to true, so players who never toggled an affix see it enabled.
        return map.getOrDefault(playerUUID, true);
    }

    public void setTitleEnabled(UUID playerUUID, PlayerTitlesConfig.Affix affix, boolean enabled) {
        Map<UUID, Boolean> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.prefixEnabled : this.suffixEnabled;
        map.put(playerUUID, enabled);
        this.m_77762_();
    }

    public int getTitleColorIndex(UUID playerUUID, PlayerTitlesConfig.Affix affix) {
        Map<UUID, Integer> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.prefixColorIndex : this.suffixColorIndex;
        // -1 is the "no custom colour" marker shared with createTitleDisplay and stored as-is in
        // the sync message.
        return map.getOrDefault(playerUUID, -1);
    }

    public void setTitleColorIndex(UUID playerUUID, PlayerTitlesConfig.Affix affix, int colorIndex) {
        Map<UUID, Integer> map = affix == PlayerTitlesConfig.Affix.PREFIX ? this.prefixColorIndex : this.suffixColorIndex;
        map.put(playerUUID, colorIndex);
        this.m_77762_();
    }

    // ======== Title Display Creation ========

    public PlayerTitlesData.TitleDisplay createTitleDisplay(PlayerTitlesConfig.Affix affix, String titleId) {
        // Passes -1 so the colour comes from the title's configured tab-list display.
        return this.createTitleDisplay(affix, titleId, -1);
    }

    public PlayerTitlesData.TitleDisplay createTitleDisplay(PlayerTitlesConfig.Affix affix, String titleId, int colorIndex) {
        // Returns null when the config has no title with this ID for the affix.
        return ModConfigs.PLAYER_TITLES.get(affix, titleId)
                .map(title -> {
                    PlayerTitlesConfig.Display tabDisplay = title.getDisplay(PlayerTitlesData.Type.TAB_LIST);
                    PlayerTitlesConfig.Display chatDisplay = title.getDisplay(PlayerTitlesData.Type.CHAT);

                    String tabText = tabDisplay != null ? tabDisplay.getText() : null;
                    // The chat text falls back to the tab-list text; if neither display exists,
                    // both texts are null.
                    String chatText = chatDisplay != null ? chatDisplay.getText() : tabText;

                    String color;
                    // Any index of 0 or above overrides the configured colour. For example, if
                    // getColorByIndex returns 0x00FF00, the colour string becomes "#00FF00",
                    // padded to six upper-case hex digits.
                    if (colorIndex >= 0) {
                        color = String.format("#%06X", DyeColor.getColorByIndex(colorIndex));
                    } else {
                        // With no override, the colour comes only from the tab-list display; if
                        // there is none, the colour is null.
                        color = tabDisplay != null ? getColorFromDisplay(tabDisplay) : null;
                    }

                    return new PlayerTitlesData.TitleDisplay(tabText, chatText, color);
                })
                .orElse(null);
    }

    private String getColorFromDisplay(PlayerTitlesConfig.Display display) {
        // Gives null when the display has no component or its style sets no colour.
        return display.getComponent()
                .map(comp -> {
                    Style style = comp.m_7383_();
                    TextColor textColor = style.m_131135_();
                    return textColor != null ? textColor.m_131274_() : null;
                })
                .orElse(null);
    }

    // ======== Bulk Operations ========

    public void reset(UUID playerUUID) {
        // Tracks whether any of the eight maps held this player, so an unknown player causes no
        // m_77762_ call and no sync.
        boolean changed = false;
        if (this.discoveredPrefixes.remove(playerUUID) != null) changed = true;
        if (this.discoveredSuffixes.remove(playerUUID) != null) changed = true;
        if (this.selectedPrefixes.remove(playerUUID) != null) changed = true;
        if (this.selectedSuffixes.remove(playerUUID) != null) changed = true;
        if (this.prefixEnabled.remove(playerUUID) != null) changed = true;
        if (this.suffixEnabled.remove(playerUUID) != null) changed = true;
        if (this.prefixColorIndex.remove(playerUUID) != null) changed = true;
        if (this.suffixColorIndex.remove(playerUUID) != null) changed = true;
        if (changed) {
            this.m_77762_();
        }
    }

    // ======== Migration ========

    public void migrateFromPlayerTitlesData(ServerPlayer player) {
        UUID playerUUID = player.m_142081_();

        // Only migrate if new data doesn't exist for this player
        if (this.discoveredPrefixes.containsKey(playerUUID) || this.discoveredSuffixes.containsKey(playerUUID)) {
            return;
        }

        // Only the entry's current prefix and suffix can be carried over, since those are the only
        // values the old entry exposes here.
        PlayerTitlesData titlesData = PlayerTitlesData.get();
        PlayerTitlesData.Entry entry = titlesData.entries.get(playerUUID);
        if (entry == null) {
            return;
        }

        // Find title IDs from the display strings
        entry.getPrefix().ifPresent(display -> {
            // Migrated titles go through discoverTitle, so m_77762_ runs per added title and
            // nothing is broadcast.
            this.findTitleIdByDisplay(PlayerTitlesConfig.Affix.PREFIX, display)
                    .ifPresent(id -> this.discoverTitle(playerUUID, PlayerTitlesConfig.Affix.PREFIX, id));
        });

        entry.getSuffix().ifPresent(display -> {
            this.findTitleIdByDisplay(PlayerTitlesConfig.Affix.SUFFIX, display)
                    .ifPresent(id -> this.discoverTitle(playerUUID, PlayerTitlesConfig.Affix.SUFFIX, id));
        });
    }

    private Optional<String> findTitleIdByDisplay(PlayerTitlesConfig.Affix affix, PlayerTitlesData.TitleDisplay display) {
        // A null map for the affix is treated as "no match" rather than an error.
        Map<String, PlayerTitlesConfig.Title> allTitles = ModConfigs.PLAYER_TITLES.getAll(affix);
        if (allTitles == null) {
            return Optional.empty();
        }

        // Matching uses only tab-list text, so an entry without tab text cannot be migrated.
        String targetText = display.getTabText().orElse(null);
        if (targetText == null) {
            return Optional.empty();
        }

        // The first config title whose tab-list text equals the target wins; if two titles share
        // the same text, the chosen ID depends on the map's iteration order.
        for (Map.Entry<String, PlayerTitlesConfig.Title> entry : allTitles.entrySet()) {
            PlayerTitlesConfig.Display titleDisplay = entry.getValue().getDisplay(PlayerTitlesData.Type.TAB_LIST);
            if (titleDisplay != null && targetText.equals(titleDisplay.getText())) {
                return Optional.of(entry.getKey());
            }
        }

        return Optional.empty();
    }

    // ======== Sync ========

    @Override
    public void m_77760_(boolean dirty) {
        // The parent's flag is set first; syncing happens only for true, so clearing the flag
        // sends nothing.
        super.m_77760_(dirty);
        if (dirty) {
            // There can be no running server, and then the change is only recorded. Each online
            // player is sent their own state, not only the player who changed.
            MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
            if (srv != null) {
                srv.m_6846_().m_11314_().forEach(this::syncTo);
            }
        }
    }

    public void syncTo(ServerPlayer player) {
        UUID uuid = player.m_142081_();
        // Reads go through the public getters, so the defaults apply: empty sets, null selections,
        // enabled true and colour -1.
        Set<String> prefixes = this.getDiscoveredTitles(uuid, PlayerTitlesConfig.Affix.PREFIX);
        Set<String> suffixes = this.getDiscoveredTitles(uuid, PlayerTitlesConfig.Affix.SUFFIX);
        String selectedPrefix = this.getSelectedTitle(uuid, PlayerTitlesConfig.Affix.PREFIX);
        String selectedSuffix = this.getSelectedTitle(uuid, PlayerTitlesConfig.Affix.SUFFIX);
        boolean prefixEnabledVal = this.isTitleEnabled(uuid, PlayerTitlesConfig.Affix.PREFIX);
        boolean suffixEnabledVal = this.isTitleEnabled(uuid, PlayerTitlesConfig.Affix.SUFFIX);
        int prefixColorIdx = this.getTitleColorIndex(uuid, PlayerTitlesConfig.Affix.PREFIX);
        int suffixColorIdx = this.getTitleColorIndex(uuid, PlayerTitlesConfig.Affix.SUFFIX);

        // Sent only to this player's connection, server to client.
        ModNetwork.CHANNEL.sendTo(
                new DiscoveredTitlesMessage(prefixes, suffixes, selectedPrefix, selectedSuffix,
                        prefixEnabledVal, suffixEnabledVal, prefixColorIdx, suffixColorIdx),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    // ======== NBT Serialization ========

    public void load(CompoundTag compound) {
        // All maps are emptied first, so loading replaces the current state instead of merging
        // with it.
        this.discoveredPrefixes.clear();
        this.discoveredSuffixes.clear();
        this.selectedPrefixes.clear();
        this.selectedSuffixes.clear();
        this.prefixEnabled.clear();
        this.suffixEnabled.clear();
        this.prefixColorIndex.clear();
        this.suffixColorIndex.clear();

        // Load discovered prefixes
        CompoundTag prefixesTag = compound.m_128469_("Prefixes");
        for (String uuidKey : prefixesTag.m_128431_()) {
            // Every key must be a valid UUID string; UUID.fromString throws
            // IllegalArgumentException on anything else, which stops the load.
            UUID uuid = UUID.fromString(uuidKey);
            Set<String> titles = new HashSet<>();
            ListTag list = prefixesTag.m_128437_(uuidKey, 8); // 8 = String tag type
            for (int i = 0; i < list.size(); i++) {
                // Duplicate strings in a stored list collapse into one entry in the set.
                titles.add(list.m_128778_(i));
            }
            this.discoveredPrefixes.put(uuid, titles);
        }

        // Load discovered suffixes
        CompoundTag suffixesTag = compound.m_128469_("Suffixes");
        for (String uuidKey : suffixesTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidKey);
            Set<String> titles = new HashSet<>();
            ListTag list = suffixesTag.m_128437_(uuidKey, 8);
            for (int i = 0; i < list.size(); i++) {
                titles.add(list.m_128778_(i));
            }
            this.discoveredSuffixes.put(uuid, titles);
        }

        // Load selected titles
        CompoundTag selectedPrefixesTag = compound.m_128469_("SelectedPrefixes");
        for (String uuidKey : selectedPrefixesTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidKey);
            // Keys in this compound map straight to the selected title ID string.
            this.selectedPrefixes.put(uuid, selectedPrefixesTag.m_128461_(uuidKey));
        }

        CompoundTag selectedSuffixesTag = compound.m_128469_("SelectedSuffixes");
        for (String uuidKey : selectedSuffixesTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidKey);
            this.selectedSuffixes.put(uuid, selectedSuffixesTag.m_128461_(uuidKey));
        }

        // Load per-affix toggle/color state
        CompoundTag statesTag = compound.m_128469_("States");
        for (String uuidKey : statesTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidKey);
            CompoundTag playerTag = statesTag.m_128469_(uuidKey);
            // Each flag and colour is read only if its key exists, so a missing key leaves that
            // map without an entry and the getter default applies.
            if (playerTag.m_128441_("PrefixEnabled")) {
                this.prefixEnabled.put(uuid, playerTag.m_128471_("PrefixEnabled"));
            }
            if (playerTag.m_128441_("SuffixEnabled")) {
                this.suffixEnabled.put(uuid, playerTag.m_128471_("SuffixEnabled"));
            }
            if (playerTag.m_128441_("PrefixColor")) {
                this.prefixColorIndex.put(uuid, playerTag.m_128451_("PrefixColor"));
            }
            if (playerTag.m_128441_("SuffixColor")) {
                this.suffixColorIndex.put(uuid, playerTag.m_128451_("SuffixColor"));
            }
        }
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(@Nonnull CompoundTag compound) {
        // Save discovered prefixes
        CompoundTag prefixesTag = new CompoundTag();
        // Title lists are written in HashSet iteration order, which has no meaning, since load
        // reads them back into sets.
        this.discoveredPrefixes.forEach((uuid, titles) -> {
            ListTag list = new ListTag();
            titles.forEach(title -> list.add(StringTag.m_129297_(title)));
            prefixesTag.m_128365_(uuid.toString(), list);
        });
        compound.m_128365_("Prefixes", prefixesTag);

        // Save discovered suffixes
        CompoundTag suffixesTag = new CompoundTag();
        this.discoveredSuffixes.forEach((uuid, titles) -> {
            ListTag list = new ListTag();
            titles.forEach(title -> list.add(StringTag.m_129297_(title)));
            suffixesTag.m_128365_(uuid.toString(), list);
        });
        compound.m_128365_("Suffixes", suffixesTag);

        // Save selected titles
        CompoundTag selectedPrefixesTag = new CompoundTag();
        // Only players with a selection get a key, which matches load treating an absent key as no
        // selection.
        this.selectedPrefixes.forEach((uuid, titleId) -> selectedPrefixesTag.m_128359_(uuid.toString(), titleId));
        compound.m_128365_("SelectedPrefixes", selectedPrefixesTag);

        CompoundTag selectedSuffixesTag = new CompoundTag();
        this.selectedSuffixes.forEach((uuid, titleId) -> selectedSuffixesTag.m_128359_(uuid.toString(), titleId));
        compound.m_128365_("SelectedSuffixes", selectedSuffixesTag);

        // Save per-affix toggle/color state (union of all UUIDs from all 4 maps)
        Set<UUID> allPlayers = new HashSet<>();
        // A player gets a States entry if any of the four maps has them, and only the keys that
        // player actually set are written inside it, matching load's key checks.
        allPlayers.addAll(this.prefixEnabled.keySet());
        allPlayers.addAll(this.suffixEnabled.keySet());
        allPlayers.addAll(this.prefixColorIndex.keySet());
        allPlayers.addAll(this.suffixColorIndex.keySet());

        CompoundTag statesTag = new CompoundTag();
        for (UUID uuid : allPlayers) {
            CompoundTag playerTag = new CompoundTag();
            Boolean prefixEn = this.prefixEnabled.get(uuid);
            if (prefixEn != null) {
                playerTag.m_128379_("PrefixEnabled", prefixEn);
            }
            Boolean suffixEn = this.suffixEnabled.get(uuid);
            if (suffixEn != null) {
                playerTag.m_128379_("SuffixEnabled", suffixEn);
            }
            Integer prefixCol = this.prefixColorIndex.get(uuid);
            if (prefixCol != null) {
                playerTag.m_128405_("PrefixColor", prefixCol);
            }
            Integer suffixCol = this.suffixColorIndex.get(uuid);
            if (suffixCol != null) {
                playerTag.m_128405_("SuffixColor", suffixCol);
            }
            statesTag.m_128365_(uuid.toString(), playerTag);
        }
        compound.m_128365_("States", statesTag);

        return compound;
    }

    // ======== Getters ========

    public static DiscoveredTitlesData get(ServerLevel level) {
        // Resolves through the level's server, so every level shares one instance.
        return get(level.m_142572_());
    }

    public static DiscoveredTitlesData get(MinecraftServer server) {
        // The name string matches DATA_NAME, so both must change together or saved data will not
        // be found. The two constructor references cover loading from a stored tag and creating
        // empty data.
        return server.m_129783_()
                .m_8895_()
                .m_164861_(DiscoveredTitlesData::new, DiscoveredTitlesData::new, "the_vault_DiscoveredTitles");
    }
}
