package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.UniqueWardrobeSyncMessage;
import selnenor.vault.util.nbt.NBTHelper;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;

/**
 * Persistent storage for the Unique Wardrobe Collection system.
 * Tracks which registered uniques each player has collected.
 *
 * A player can only collect a specific registered unique ONCE.
 */
public class UniqueWardrobeCollectionData extends SavedData {

    protected static final String DATA_NAME = "the_vault_UniqueWardrobeCollection";

    /**
     * Set of registered unique keys collected by each player.
     * Key: Player UUID, Value: Set of registered unique ResourceLocations
     */
    private final Map<UUID, Set<ResourceLocation>> collectedUniques = new HashMap<>();

    /**
     * Display sets: which unique key each player shows per equipment slot.
     * Key: Player UUID, Value: Map of EquipmentSlot -> registered unique ResourceLocation
     */
    private final Map<UUID, Map<EquipmentSlot, ResourceLocation>> displayedUniques = new HashMap<>();

    /**
     * Per-player display skin name.
     */
    private final Map<UUID, String> displaySkinNames = new HashMap<>();

    private UniqueWardrobeCollectionData() {
        super();
    }

    private UniqueWardrobeCollectionData(CompoundTag tag) {
        this.load(tag);
    }

    /**
     * Collect a registered unique key.
     *
     * @param playerId Player UUID
     * @param uniqueKey The registered unique ResourceLocation received
     * @return true if the unique was newly collected, false if it was already collected
     */
    public boolean collectUnique(UUID playerId, ResourceLocation uniqueKey) {
        // The player's set is created on the first call even when the key is a duplicate. Only a
        // newly added key marks the data dirty.
        Set<ResourceLocation> collected = this.collectedUniques.computeIfAbsent(playerId, id -> new HashSet<>());
        if (collected.add(uniqueKey)) {
            this.m_77762_();
            return true;
        }
        return false;
    }

    /**
     * Check if a player has collected a specific registered unique.
     */
    public boolean hasCollected(UUID playerId, ResourceLocation uniqueKey) {
        return this.collectedUniques.getOrDefault(playerId, Collections.emptySet()).contains(uniqueKey);
    }

    /**
     * Get all registered unique keys a player has collected.
     */
    public Set<ResourceLocation> getCollectedUniques(UUID playerId) {
        // Returns the stored set itself when the player has one, otherwise an immutable empty set.
        return this.collectedUniques.getOrDefault(playerId, Collections.emptySet());
    }

    /**
     * Get the total number of unique registered uniques a player has collected.
     */
    public int getCollectionCount(UUID playerId) {
        return this.collectedUniques.getOrDefault(playerId, Collections.emptySet()).size();
    }

    /**
     * Get the total number of registered uniques available for collection.
     * Taken from the size of the unique gear config's "collection" pool.
     */
    public int getTotalCollectibleCount() {
        // Returns 0 when the "collection" pool is not configured. The count is the same for every
        // player.
        Map<ResourceLocation, WeightedList<ResourceLocation>> pools = ModConfigs.UNIQUE_GEAR.getPools();
        WeightedList<ResourceLocation> collectionPool = pools.get(VaultMod.id("collection"));
        return collectionPool != null ? collectionPool.size() : 0;
    }

    // ==================== DISPLAY SYSTEM ====================

    /**
     * Set the displayed registered unique for a specific equipment slot.
     */
    public void setDisplayedUnique(UUID playerId, EquipmentSlot slot, ResourceLocation uniqueKey) {
        // Each player gets one EnumMap. Setting a slot replaces whatever key that slot showed
        // before.
        this.displayedUniques.computeIfAbsent(playerId, id -> new EnumMap<>(EquipmentSlot.class))
                .put(slot, uniqueKey);
        this.m_77762_();
    }

    /**
     * Clear the displayed registered unique for a specific equipment slot.
     */
    public void clearDisplayedUnique(UUID playerId, EquipmentSlot slot) {
        // Marks dirty whenever the player has a display map, even if that slot was already empty.
        Map<EquipmentSlot, ResourceLocation> displayed = this.displayedUniques.get(playerId);
        if (displayed != null) {
            displayed.remove(slot);
            this.m_77762_();
        }
    }

    /**
     * Get all displayed registered uniques for a player.
     * @return Map of EquipmentSlot -> registered unique ResourceLocation (may be empty)
     */
    public Map<EquipmentSlot, ResourceLocation> getDisplayedUniques(UUID playerId) {
        return this.displayedUniques.getOrDefault(playerId, Collections.emptyMap());
    }

    /**
     * Sets the display skin name for a player.
     */
    public void setDisplaySkinName(UUID playerId, String skinName) {
        this.displaySkinNames.put(playerId, skinName);
        this.m_77762_();
    }

    /**
     * Gets the display skin name for a player, or an empty string if none is set.
     */
    public String getDisplaySkinName(UUID playerId) {
        return this.displaySkinNames.getOrDefault(playerId, "");
    }

    // ==================== SYNC ====================

    /**
     * Send collection data to a player's client.
     */
    public void syncTo(ServerPlayer player) {
        UUID playerId = player.m_142081_();
        UniqueWardrobeSyncMessage message = new UniqueWardrobeSyncMessage(
                this.getCollectedUniques(playerId),
                this.getDisplayedUniques(playerId),
                this.getDisplaySkinName(playerId));
        ModNetwork.sendTo(message, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Send collection data for a target player to a viewer.
     */
    public void syncToForViewer(ServerPlayer viewer, UUID ownerId) {
        // Sends the owner's data to the viewer in the same message type the owner's own client
        // receives.
        UniqueWardrobeSyncMessage message = new UniqueWardrobeSyncMessage(
                this.getCollectedUniques(ownerId),
                this.getDisplayedUniques(ownerId),
                this.getDisplaySkinName(ownerId));
        ModNetwork.sendTo(message, viewer.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // ==================== NBT SERIALIZATION ====================

    public void load(CompoundTag tag) {
        // Clearing first means a load replaces the contents instead of merging with them.
        this.collectedUniques.clear();
        this.displayedUniques.clear();
        this.displaySkinNames.clear();

        // Load collected uniques
        ListTag playerEntries = tag.m_128437_("collected", 10);
        for (int i = 0; i < playerEntries.size(); i++) {
            CompoundTag playerTag = playerEntries.m_128728_(i);
            // Every list entry is keyed by the "player" UUID written by the matching call in save.
            UUID playerId = playerTag.m_128342_("player");
            Set<ResourceLocation> uniques = NBTHelper.readSet(playerTag, "uniques", StringTag.class,
                    strTag -> ResourceLocation.parse(strTag.m_7916_()));
            this.collectedUniques.put(playerId, uniques);
        }

        // Load displayed uniques
        ListTag displayEntries = tag.m_128437_("displayed", 10);
        for (int i = 0; i < displayEntries.size(); i++) {
            CompoundTag playerTag = displayEntries.m_128728_(i);
            UUID playerId = playerTag.m_128342_("player");

            Map<EquipmentSlot, ResourceLocation> displayed = new EnumMap<>(EquipmentSlot.class);
            CompoundTag slotsTag = playerTag.m_128469_("slots");
            for (String slotName : slotsTag.m_128431_()) {
                // An unknown slot name drops only that slot and keeps the rest of the player's
                // slots.
                try {
                    EquipmentSlot slot = EquipmentSlot.m_20747_(slotName);
                    displayed.put(slot, new ResourceLocation(slotsTag.m_128461_(slotName)));
                } catch (IllegalArgumentException ignored) {}
            }
            this.displayedUniques.put(playerId, displayed);
        }

        ListTag skinEntries = tag.m_128437_("skins", 10);
        for (int i = 0; i < skinEntries.size(); i++) {
            CompoundTag skinTag = skinEntries.m_128728_(i);
            UUID playerId = skinTag.m_128342_("player");
            String skinName = skinTag.m_128461_("skinName");
            this.displaySkinNames.put(playerId, skinName);
        }
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(@Nonnull CompoundTag tag) {
        // Save collected uniques
        ListTag playerEntries = new ListTag();
        this.collectedUniques.forEach((playerId, uniques) -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("player", playerId);
            NBTHelper.writeCollection(playerTag, "uniques", uniques, StringTag.class,
                    key -> StringTag.m_129297_(key.toString()));
            playerEntries.add(playerTag);
        });
        tag.m_128365_("collected", playerEntries);

        // Save displayed uniques
        ListTag displayEntries = new ListTag();
        this.displayedUniques.forEach((playerId, displayed) -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("player", playerId);

            CompoundTag slotsTag = new CompoundTag();
            displayed.forEach((slot, uniqueKey) ->
                    slotsTag.m_128359_(slot.m_20751_(), uniqueKey.toString()));
            playerTag.m_128365_("slots", slotsTag);

            displayEntries.add(playerTag);
        });
        tag.m_128365_("displayed", displayEntries);

        ListTag skinEntries = new ListTag();
        this.displaySkinNames.forEach((playerId, skinName) -> {
            CompoundTag skinTag = new CompoundTag();
            skinTag.m_128362_("player", playerId);
            skinTag.m_128359_("skinName", skinName);
            skinEntries.add(skinTag);
        });
        tag.m_128365_("skins", skinEntries);

        return tag;
    }

    // ==================== GETTERS ====================

    public static UniqueWardrobeCollectionData get(ServerLevel level) {
        return get(level.m_142572_());
    }

    /**
     * The first reference loads from an existing tag and the second builds empty data. The data is
     * kept in the overworld's data storage.
     */
    public static UniqueWardrobeCollectionData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                UniqueWardrobeCollectionData::new,
                UniqueWardrobeCollectionData::new,
                DATA_NAME);
    }
}
