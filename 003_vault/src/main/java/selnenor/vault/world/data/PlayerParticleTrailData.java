/*
 * Keeps each player's particle trail settings (colour, trail type, on/off flag) keyed by UUID,
 * saves them as a list of compound tags under "Entries", and pushes the whole map to clients.
 * Every mutator (setTrail, clearTrail, toggleTrail) changes an entry, calls m_77762_, then
 * broadcasts through syncToAll. Login and dimension-change events resend the full map to just that
 * player. Server code reaches the shared instance through get, which hands the storage the load
 * method and the no-arg constructor as factories.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.PlayerParticleTrailItem;
import selnenor.vault.network.message.PlayerParticleTrailMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * SavedData to store player particle trails.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerParticleTrailData extends SavedData {

    protected static final String DATA_NAME = "the_vault_PlayerParticleTrails";
    /**
     * Built with the no-arg constructor, so it starts with no entries and is never loaded from
     * disk by get.
     */
    public static PlayerParticleTrailData CLIENT = new PlayerParticleTrailData();

    /**
     * Map of player UUID to trail data.
     */
    private final Map<UUID, TrailEntry> entries = new HashMap<>();

    /**
     * Data class for a player's trail settings.
     */
    public static class TrailEntry {
        @Getter
        @Setter
        private int colour;
        
        @Getter
        @Setter
        private PlayerParticleTrailItem.TrailType type;

        /**
         * Has no generated getter because isEnabled is written by hand and also checks the colour.
         */
        @Setter
        private boolean enabled;

        public TrailEntry() {
            // A colour of -1 means no colour has been chosen: isEnabled reports false for it, and
            // toggleTrail ignores such entries.
            this(-1, PlayerParticleTrailItem.TrailType.DUST, false);
        }

        public TrailEntry(int colour, PlayerParticleTrailItem.TrailType type, boolean enabled) {
            this.colour = colour;
            this.type = type;
            this.enabled = enabled;
        }

        /**
         * True only when the flag is set and a colour is chosen. For example, colour -1 with
         * enabled true gives false, as does the default entry.
         */
        public boolean isEnabled() {
            return enabled && colour != -1;
        }

        public CompoundTag save() {
            CompoundTag nbt = new CompoundTag();
            nbt.m_128405_("Colour", this.colour);
            // The type is stored by ordinal, so reordering the TrailType constants changes what
            // saved entries load as.
            nbt.m_128405_("Type", this.type.ordinal());
            nbt.m_128379_("Enabled", this.enabled);
            return nbt;
        }

        public static TrailEntry load(CompoundTag nbt) {
            int colour = nbt.m_128451_("Colour");
            int typeOrdinal = nbt.m_128451_("Type");
            boolean enabled = nbt.m_128471_("Enabled");
            return new TrailEntry(colour, PlayerParticleTrailItem.TrailType.fromOrdinal(typeOrdinal), enabled);
        }

        public TrailEntry copy() {
            return new TrailEntry(this.colour, this.type, this.enabled);
        }
    }

    /**
     * Set a player's particle trail settings.
     */
    public void setTrail(UUID playerUUID, int colour, PlayerParticleTrailItem.TrailType type) {
        // A player without an entry gets a default one first, so this is also how entries are
        // created. Colour, type and flag are then all overwritten.
        TrailEntry entry = this.entries.computeIfAbsent(playerUUID, k -> new TrailEntry());
        entry.setColour(colour);
        entry.setType(type);
        entry.setEnabled(true);
        // Every mutator calls m_77762_ before broadcasting.
        this.m_77762_();
        this.syncToAll();
    }

    /**
     * Clear a player's particle trail (disable it).
     */
    public void clearTrail(UUID playerUUID) {
        // Players with no entry are ignored: nothing is created and nothing is sent. Colour and
        // type are kept, so toggleTrail can bring the trail back.
        TrailEntry entry = this.entries.get(playerUUID);
        if (entry != null) {
            entry.setEnabled(false);
            this.m_77762_();
            this.syncToAll();
        }
    }

    /**
     * Toggle a player's particle trail on/off without losing settings.
     */
    public void toggleTrail(UUID playerUUID) {
        TrailEntry entry = this.entries.get(playerUUID);
        // Skips players with no entry or with colour -1. For those, isEnabled is always false, so
        // the flip would only set the flag without giving a colour.
        if (entry != null && entry.getColour() != -1) {
            entry.setEnabled(!entry.isEnabled());
            this.m_77762_();
            this.syncToAll();
        }
    }

    /**
     * Get a player's particle trail settings if enabled.
     */
    public Optional<TrailEntry> getTrail(UUID playerUUID) {
        TrailEntry entry = this.entries.get(playerUUID);
        // Disabled entries and colour -1 both yield empty. The returned entry is the stored object
        // itself, so changing it skips m_77762_ and syncing.
        if (entry != null && entry.isEnabled()) {
            return Optional.of(entry);
        }
        return Optional.empty();
    }

    /**
     * Get a copy of all trail entries.
     */
    public Map<UUID, TrailEntry> getAllEntries() {
        // Only the map is new. The TrailEntry objects are shared with this instance.
        return new HashMap<>(this.entries);
    }

    /**
     * Add or replace the given entries (for syncing from server).
     */
    public void putAll(Map<UUID, TrailEntry> entries) {
        // Merges rather than replaces: UUIDs missing from the incoming map keep their current
        // entries.
        this.entries.putAll(entries);
    }

    /**
     * Sync all trail data to all connected clients.
     */
    private void syncToAll() {
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv != null) {
            // Sends the whole map, not just the changed entry, to every client. Nothing is sent
            // when no server is running.
            ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new PlayerParticleTrailMessage(this.entries));
        }
    }

    /**
     * Sync all trail data to a specific player.
     */
    private void syncToPlayer(ServerPlayer player) {
        ModNetwork.CHANNEL.sendTo(
            new PlayerParticleTrailMessage(this.entries),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are resynced. They get the full map, so a joining client sees every
        // player's trail, not only its own.
        if (event.getPlayer() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getPlayer();
            PlayerParticleTrailData.get(player.m_183503_()).syncToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getPlayer() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getPlayer();
            // The same full-map resend also happens on a dimension change.
            PlayerParticleTrailData.get(player.m_183503_()).syncToPlayer(player);
        }
    }

    @Override
    public boolean m_77764_() {
        return true;
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Each entry's tag gets its UUID key added, so every list element carries both the key and
        // the settings.
        this.entries.forEach((id, entry) -> {
            CompoundTag nbt = entry.save();
            nbt.m_128362_("UUID", id);
            list.add(nbt);
        });
        tag.m_128365_("Entries", list);
        return tag;
    }

    private static PlayerParticleTrailData load(CompoundTag tag) {
        PlayerParticleTrailData data = new PlayerParticleTrailData();
        // 10 selects compound elements, which matches the tags written by m_7176_.
        ListTag list = tag.m_128437_("Entries", 10); // CompoundTag
        for (int i = 0; i < list.size(); i++) {
            CompoundTag nbt = list.m_128728_(i);
            // Reads back the UUID that m_7176_ wrote into the same tag. A fresh instance is filled
            // rather than this one.
            UUID id = nbt.m_128342_("UUID");
            TrailEntry entry = TrailEntry.load(nbt);
            data.entries.put(id, entry);
        }
        return data;
    }

    public static PlayerParticleTrailData get(ServerLevel level) {
        // Looks up DATA_NAME, using load when saved data exists and the no-arg constructor
        // otherwise.
        return level.m_142572_().m_129783_().m_8895_().m_164861_(
            PlayerParticleTrailData::load,
            PlayerParticleTrailData::new,
            DATA_NAME
        );
    }
}
