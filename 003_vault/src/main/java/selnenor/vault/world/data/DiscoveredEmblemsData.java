/*
 * Keeps saved emblem state per player, in four maps keyed by UUID: discovered emblems, the
 * selected emblem, an on/off flag and a colour index. A discovery adds to the set, and
 * discoverEmblemAndBroadcast announces new finds through MiscUtils.broadcast. Every setter marks
 * the data dirty, and the overridden m_77760_ then sends each online player all four of their own
 * values. Emblems are saved by their ordinal() number and read back with EmblemConfig.fromOrdinal,
 * which drops numbers it doesn't resolve.
 */
package selnenor.vault.world.data;

import selnenor.vault.config.EmblemConfig;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.DiscoveredEmblemsMessage;
import selnenor.vault.util.MiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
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

public class DiscoveredEmblemsData extends SavedData {

    protected static final String DATA_NAME = "the_vault_DiscoveredEmblems";

    /**
     * The four maps are independent, so a player may have an entry in some and not others. That is
     * why m_7176_ unions their key sets.
     */
    private final Map<UUID, Set<EmblemConfig>> discoveredEmblems = new HashMap<>();
    /**
     * No entry means no selection, and getSelectedEmblem then returns null.
     */
    private final Map<UUID, EmblemConfig> selectedEmblems = new HashMap<>();
    /**
     * No entry reads as disabled, since isEmblemEnabled defaults to false.
     */
    private final Map<UUID, Boolean> emblemEnabled = new HashMap<>();
    /**
     * No entry reads as -1 through getEmblemColorIndex.
     */
    private final Map<UUID, Integer> emblemColorIndex = new HashMap<>();

    private DiscoveredEmblemsData() { }

    private DiscoveredEmblemsData(CompoundTag compound) {
        this.load(compound);
    }

    /**
     * Returns true, and marks dirty, only when the emblem is new to the player.
     */
    public boolean discoverEmblem(UUID playerUUID, EmblemConfig emblem) {
        Set<EmblemConfig> playerSet = discoveredEmblems.computeIfAbsent(playerUUID, id -> new HashSet<>());

        if (!playerSet.contains(emblem)) {
            playerSet.add(emblem);
            this.m_77762_();
            return true;
        }

        return false;
    }

    public void discoverEmblemAndBroadcast(ServerPlayer player, EmblemConfig emblem) {
        boolean discovered = this.discoverEmblem(player.m_142081_(), emblem);

        if (discovered) {
            broadcastEmblemDiscovery(emblem, player);
        }
    }

    private void broadcastEmblemDiscovery(EmblemConfig emblem, ServerPlayer player) {
        // Builds a white message from an empty root: a copy of the player's name in a fixed
        // colour, then literal text and the emblem's display component, e.g. "<name> has
        // discovered the <emblem> emblem!".
        MutableComponent msgContainer = (new TextComponent("")).m_130940_(ChatFormatting.WHITE);
        MutableComponent playerName = player.m_7755_().m_6881_();
        playerName.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(9974168)));
        MutableComponent emblemName = emblem.getDisplayComponent();
        MiscUtils.broadcast(msgContainer.m_7220_(playerName).m_130946_(" has discovered the ").m_7220_(emblemName).m_130946_(" emblem!"));
    }

    public boolean hasDiscoveredEmblem(UUID playerUUID, EmblemConfig emblem) {
        return discoveredEmblems.getOrDefault(playerUUID, Collections.emptySet()).contains(emblem);
    }

    public Set<EmblemConfig> getDiscoveredEmblems(UUID playerUUID) {
        // Returns a copy, so callers can't change the stored set.
        return new HashSet<>(discoveredEmblems.getOrDefault(playerUUID, Collections.emptySet()));
    }

    public @Nullable EmblemConfig getSelectedEmblem(UUID playerUUID) {
        return selectedEmblems.get(playerUUID);
    }

    /**
     * Null clears the selection. The data is marked dirty even when nothing changed, which resends
     * to all online players.
     */
    public void setSelectedEmblem(UUID playerUUID, @Nullable EmblemConfig emblem) {
        if (emblem == null) {
            selectedEmblems.remove(playerUUID);
        } else {
            selectedEmblems.put(playerUUID, emblem);
        }
        this.m_77762_();
    }

    public boolean isEmblemEnabled(UUID playerUUID) {
        return emblemEnabled.getOrDefault(playerUUID, false);
    }

    public void setEmblemEnabled(UUID playerUUID, boolean enabled) {
        // Stores false as an entry rather than removing the player, so the value is saved.
        emblemEnabled.put(playerUUID, enabled);
        this.m_77762_();
    }

    public int getEmblemColorIndex(UUID playerUUID) {
        return emblemColorIndex.getOrDefault(playerUUID, -1);
    }

    public void setEmblemColorIndex(UUID playerUUID, int colorIndex) {
        // Stored as given, with no range check. -1 is what reads back when nothing is set.
        emblemColorIndex.put(playerUUID, colorIndex);
        this.m_77762_();
    }

    /**
     * Removes the player from all four maps and marks dirty once, only if at least one map held an
     * entry.
     */
    public void reset(UUID playerUUID) {
        boolean changed = false;

        if (discoveredEmblems.remove(playerUUID) != null) changed = true;
        if (selectedEmblems.remove(playerUUID) != null) changed = true;
        if (emblemEnabled.remove(playerUUID) != null) changed = true;
        if (emblemColorIndex.remove(playerUUID) != null) changed = true;

        if (changed) {
            this.m_77762_();
        }
    }

    @Override
    public void m_77760_(boolean sync) {
        super.m_77760_(sync);
        if (sync) {
            MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
            if (srv != null) {
                srv.m_6846_().m_11314_().forEach(this::syncTo);
            }
        }
    }

    public void syncTo(ServerPlayer player) {
        // Sends all four values together, with defaults for missing entries: an empty set, a null
        // selection, false and -1.
        UUID uuid = player.m_142081_();
        Set<EmblemConfig> emblems = this.getDiscoveredEmblems(uuid);
        EmblemConfig selected = this.getSelectedEmblem(uuid);
        boolean enabled = this.isEmblemEnabled(uuid);
        int colorIdx = this.getEmblemColorIndex(uuid);

        ModNetwork.CHANNEL.sendTo(
                new DiscoveredEmblemsMessage(emblems, selected, enabled, colorIdx),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    public void load(CompoundTag compound) {
        // All four maps are cleared first, so loading replaces existing state.
        discoveredEmblems.clear();
        selectedEmblems.clear();
        emblemEnabled.clear();
        emblemColorIndex.clear();

        CompoundTag emblemsTag = compound.m_128469_("Emblems");

        for (String uuidKey : emblemsTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidKey);
            // Each UUID-string key maps to a compound holding a "Discovered" int list and optional
            // "Selected", "Enabled" and "ColorIndex" entries.
            CompoundTag playerTag = emblemsTag.m_128469_(uuidKey);

            // Load discovered emblems
            Set<EmblemConfig> emblems = new HashSet<>();
            ListTag emblemsList = playerTag.m_128437_("Discovered", 3);
            for (int i = 0; i < emblemsList.size(); i++) {
                int ordinal = emblemsList.m_128763_(i);
                // Ordinals that fromOrdinal can't resolve return null and are dropped, so they
                // vanish on the next save.
                EmblemConfig emblem = EmblemConfig.fromOrdinal(ordinal);
                if (emblem != null) {
                    emblems.add(emblem);
                }
            }
            // An entry is stored even when the list is empty, so every saved player gets a
            // discovered set.
            discoveredEmblems.put(uuid, emblems);

            // Load selected emblem
            if (playerTag.m_128441_("Selected")) {
                // m_128441_ is checked first because a missing int would read as 0, which is
                // itself a valid ordinal. Absent keys stay absent and fall back to the getters'
                // defaults.
                int selectedOrdinal = playerTag.m_128451_("Selected");
                EmblemConfig selected = EmblemConfig.fromOrdinal(selectedOrdinal);
                if (selected != null) {
                    selectedEmblems.put(uuid, selected);
                }
            }

            // Load emblem enabled state
            if (playerTag.m_128441_("Enabled")) {
                emblemEnabled.put(uuid, playerTag.m_128471_("Enabled"));
            }

            // Load emblem color index
            if (playerTag.m_128441_("ColorIndex")) {
                emblemColorIndex.put(uuid, playerTag.m_128451_("ColorIndex"));
            }
        }
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(@Nonnull CompoundTag compound) {
        CompoundTag emblemsTag = new CompoundTag();

        // Get all player UUIDs from all maps
        Set<UUID> allPlayers = new HashSet<>();
        // Unioning the key sets means a player with, say, only a colour index is still saved.
        allPlayers.addAll(discoveredEmblems.keySet());
        allPlayers.addAll(selectedEmblems.keySet());
        allPlayers.addAll(emblemEnabled.keySet());
        allPlayers.addAll(emblemColorIndex.keySet());

        for (UUID uuid : allPlayers) {
            CompoundTag playerTag = new CompoundTag();

            // Save discovered emblems
            Set<EmblemConfig> emblems = discoveredEmblems.getOrDefault(uuid, Collections.emptySet());
            ListTag emblemsList = new ListTag();
            emblems.forEach(emblem -> emblemsList.add(IntTag.m_128679_(emblem.ordinal())));
            // "Discovered" is always written, even when empty, because load reads it for every
            // key.
            playerTag.m_128365_("Discovered", emblemsList);

            // Save selected emblem
            EmblemConfig selected = selectedEmblems.get(uuid);
            if (selected != null) {
                // Saved by ordinal() number, so the numbering of EmblemConfig values must stay
                // stable for saved data to load the same emblem back.
                playerTag.m_128405_("Selected", selected.ordinal());
            }

            // Save emblem enabled state
            Boolean enabled = emblemEnabled.get(uuid);
            if (enabled != null) {
                playerTag.m_128379_("Enabled", enabled);
            }

            // Save emblem color index
            Integer colorIdx = emblemColorIndex.get(uuid);
            if (colorIdx != null) {
                playerTag.m_128405_("ColorIndex", colorIdx);
            }

            emblemsTag.m_128365_(uuid.toString(), playerTag);
        }

        compound.m_128365_("Emblems", emblemsTag);
        return compound;
    }

    public static DiscoveredEmblemsData get(ServerLevel level) {
        return get(level.m_142572_());
    }

    public static DiscoveredEmblemsData get(MinecraftServer server) {
        // Stored in the overworld's storage under DATA_NAME, so all levels share one instance.
        return server.m_129783_()
                .m_8895_()
                .m_164861_(DiscoveredEmblemsData::new, DiscoveredEmblemsData::new, DATA_NAME);
    }
}
