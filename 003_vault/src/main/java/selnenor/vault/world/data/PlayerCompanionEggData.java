/*
 * Keeps, for each player UUID, an EggHuntInfo holding a float discount and a capped history of
 * RunRecords, each tying a vault id to an EggStatus and a creation time in seconds. The whole map
 * is world saved data under DATA_NAME, reached through the static get(), and is written and read
 * as one "PlayerMap" list tag. markCollected finds or adds the vault's record, marks it COLLECTED,
 * zeroes the discount and calls m_77762_. Lookups through get(UUID) add an empty EggHuntInfo for a
 * player not seen before.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.nbt.VListNBT;
import selnenor.vault.nbt.VMapNBT;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;

public class PlayerCompanionEggData extends SavedData {

    private static final String DATA_NAME = "the_vault_CompanionEggData";
    /**
     * Maps each player UUID to its EggHuntInfo; ofUUID is given EggHuntInfo::new so entries can be
     * rebuilt when the map is read back.
     */
    private final VMapNBT<UUID, EggHuntInfo> playerMap = VMapNBT.ofUUID(EggHuntInfo::new);

    public PlayerCompanionEggData() {
    }

    /**
     * Constructor for loading data from a CompoundTag.
     */
    public PlayerCompanionEggData(CompoundTag tag) {
        // Used as the loading factory by the static get(); the map starts empty and is filled from
        // the "PlayerMap" list.
        this.load(tag);
    }

    /**
     * Returns the first record whose vaultId equals the given id, scanning from oldest to newest;
     * a stored null vaultId never matches, and even a miss leaves an empty entry for an unseen
     * player.
     */
    public Optional<RunRecord> findRecord(UUID player, UUID vaultId) {
        return this.get(player)
                .getHistory()
                .stream()
                .filter(r -> vaultId.equals(r.vaultId))
                .findFirst();
    }

    public void markCollected(UUID player, UUID vaultId) {
        EggHuntInfo info = this.get(player);
        // Same search as findRecord; setStatus works on the found record even though getHistory
        // returns an unmodifiable list, because that view only blocks changes to the list, not to
        // its elements.
        Optional<RunRecord> existing = info.getHistory().stream().filter(r -> vaultId.equals(r.vaultId)).findFirst();
        if (existing.isPresent()) {
            existing.get().setStatus(EggStatus.COLLECTED);
        }
        else {
            // A vault with no record gets a new one, which pushes the oldest record out once the
            // history would pass 50.
            info.addRecord(vaultId, EggStatus.COLLECTED);
        }

        // Collecting resets the discount whatever its earlier value, e.g. 0.3 back to 0.0.
        info.resetDiscount();

        this.m_77762_();
    }

    public EggHuntInfo get(UUID uuid) {
        return this.playerMap.computeIfAbsent(uuid, k -> new EggHuntInfo());
    }

    public void load(CompoundTag tag) {
        this.playerMap.deserializeNBT(tag.m_128437_("PlayerMap", 10)); // 10 = CompoundTag
    }

    public @NotNull CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("PlayerMap", this.playerMap.serializeNBT());
        return tag;
    }

    public static PlayerCompanionEggData get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server.m_129783_()
                .m_8895_()
                .m_164861_(PlayerCompanionEggData::new,
                        PlayerCompanionEggData::new,
                        DATA_NAME);
    }

    public static class EggHuntInfo implements INBTSerializable<CompoundTag> {

        /**
         * Fraction saved as "discount"; increaseDiscount keeps it at or below 0.75, and
         * resetDiscount zeroes it.
         */
        private float discount;
        private final VListNBT<RunRecord, CompoundTag> history = VListNBT.of(RunRecord::new);

        public float getDiscount() { return this.discount; }

        public void resetDiscount() { this.discount = 0.0f; }

        /**
         * Each call adds 0.10 up to a ceiling of 0.75: from 0.7 the sum 0.8 is clipped to 0.75, so
         * from zero eight calls reach the cap.
         */
        public void increaseDiscount() { this.discount = Math.min(0.75f, this.discount + 0.10f); }

        public void addRecord(UUID vaultId, EggStatus status) {
            this.history.add(new RunRecord(vaultId, status));
            // Keeps at most 50 records: the 51st add removes index 0, the oldest, bringing the
            // size back to 50.
            if (this.history.size() > 50) {
                this.history.remove(0);
            }
        }

        public List<RunRecord> getHistory() {
            // Callers get a read-only view; records change only through addRecord or through
            // setStatus on a returned record.
            return Collections.unmodifiableList(this.history);
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128350_("discount", this.discount);
            tag.m_128365_("history", this.history.serializeNBT());
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            this.discount = nbt.m_128457_("discount");
            // Reads "history" as a list of compound tags, matching what serializeNBT writes.
            this.history.deserializeNBT(nbt.m_128437_("history", 10));
        }
    }

    public static class RunRecord implements INBTSerializable<CompoundTag> {

        private UUID vaultId;
        private EggStatus status;
        /**
         * Seconds since the Unix epoch, from the wall clock when the record is made.
         */
        private long timestamp;

        /**
         * Empty record for the list factory; its fields are filled by deserializeNBT.
         */
        public RunRecord() {
        }

        public RunRecord(UUID vaultId, EggStatus status) {
            this.vaultId = vaultId;
            this.status = status;
            this.timestamp = System.currentTimeMillis() / 1000L;
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            // A null vaultId is left out of the tag, and deserializeNBT then leaves it null and
            // logs a warning.
            if (this.vaultId != null)
                tag.m_128362_("vaultId", this.vaultId);

            tag.m_128359_("status", this.status.name());
            tag.m_128356_("timestamp", this.timestamp);

            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            if (nbt.m_128403_("vaultId")) {
                this.vaultId = nbt.m_128342_("vaultId");
            }

            // valueOf throws IllegalArgumentException for a stored name that is not OFFERED,
            // COLLECTED or NONE.
            this.status = EggStatus.valueOf(nbt.m_128461_("status"));
            this.timestamp = nbt.m_128454_("timestamp");

            if (this.vaultId == null) {
                VaultMod.LOGGER.warn("Deserialized RunRecord with null vaultId - Something went wrong!!!");
            }
        }

        public void setStatus(EggStatus status) {
            this.status = status;
        }
    }

    public enum EggStatus {
        OFFERED, COLLECTED, NONE
    }
}
