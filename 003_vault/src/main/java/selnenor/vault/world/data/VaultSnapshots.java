package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.vault.stat.StatTotals;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.vault.stat.VaultSnapshot;
import selnenor.vault.init.ModGameRules;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Generated;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

public class VaultSnapshots extends SavedData {
    protected static final String DATA_NAME = "the_vault_VaultSnapshots";
    private static final String SNAPSHOT_LIST_TAG = "snapshot_refs";
    private static final String LEGACY_SNAPSHOT_LIST_TAG = "snapshots";
    private static final String CORRUPTED_SNAPSHOTS_TAG = "corrupted_snapshots";
    private static final String CORRUPTED_SNAPSHOT_REASONS_TAG = "corrupted_snapshot_reasons";
    private static final String SNAPSHOT_FILE_TAG = "Snapshot";
    private static final String SNAPSHOT_KEYS_TAG = "SnapshotKeys";
    private static final String SNAPSHOT_DIRECTORY = "vault_snapshots";
    private static final int MAX_CORRUPTION_REASON_LENGTH = 1500;

    private final Map<UUID, VaultSnapshot> dirtyCache = new HashMap<>();
    private final Map<UUID, SoftReference<VaultSnapshot>> cleanCache = new HashMap<>();
    private final List<SnapshotReference> references = new ArrayList<>();
    private final Map<UUID, SnapshotReference> referenceByVault = new HashMap<>();
    private final Set<UUID> dirtySnapshotFiles = new HashSet<>();
    private final Set<UUID> corruptedSnapshots = new HashSet<>();
    private final Map<UUID, String> corruptedSnapshotReasons = new HashMap<>();
    private final Map<UUID, StatTotals> statTotalsCache = new HashMap<>();
    private File snapshotDirectory;

    private VaultSnapshot getCached(UUID fileId) {
        VaultSnapshot dirty = this.dirtyCache.get(fileId);
        if (dirty != null) return dirty;

        SoftReference<VaultSnapshot> ref = this.cleanCache.get(fileId);
        if (ref == null) return null;

        VaultSnapshot snapshot = ref.get();
        if (snapshot == null) this.cleanCache.remove(fileId);

        return snapshot;
    }

    private void putCached(UUID fileId, VaultSnapshot snapshot) {
        if (this.dirtySnapshotFiles.contains(fileId)) {
            this.dirtyCache.put(fileId, snapshot);
            this.cleanCache.remove(fileId);
        } else {
            this.cleanCache.put(fileId, new SoftReference<>(snapshot));
            this.dirtyCache.remove(fileId);
        }
    }

    private void promoteToDirty(UUID fileId) {
        SoftReference<VaultSnapshot> ref = this.cleanCache.remove(fileId);
        if (ref != null) {
            VaultSnapshot snapshot = ref.get();
            if (snapshot != null) this.dirtyCache.put(fileId, snapshot);
        }
    }

    private void demoteToClean(UUID fileId) {
        VaultSnapshot snapshot = this.dirtyCache.remove(fileId);
        if (snapshot != null) this.cleanCache.put(fileId, new SoftReference<>(snapshot));
    }

    private void evictAll() {
        this.dirtyCache.clear();
        this.cleanCache.clear();
    }

    public static VaultSnapshot get(UUID vaultId) {
        VaultSnapshots data = VaultSnapshots.get(ServerLifecycleHooks.getCurrentServer());
        SnapshotReference reference = data.referenceByVault.get(vaultId);
        return reference != null ? data.loadSnapshot(reference) : null;
    }

    public static StatTotals getStatTotals(UUID playerUuid) {
        VaultSnapshots data = VaultSnapshots.get(ServerLifecycleHooks.getCurrentServer());
        StatTotals cached = data.statTotalsCache.get(playerUuid);
        if (cached != null) return cached;

        StatTotals computed = StatTotals.of(playerUuid);
        data.statTotalsCache.put(playerUuid, computed);
        return computed;
    }

    public static List<VaultSnapshot> getPrev50(UUID owner, List<VaultSnapshot> snapshots) {
        List<VaultSnapshot> copy = new ArrayList<>(snapshots);
        List<VaultSnapshot> snapshotToReturn = new ArrayList<>();
        for (VaultSnapshot snapshot : copy) {
            if (snapshot == null || snapshot.getEnd() == null || !snapshot.getEnd().get(selnenor.vault.core.vault.Vault.STATS).getMap().containsKey(owner)) {
                continue;
            }

            snapshotToReturn.add(snapshot);
            if (snapshotToReturn.size() >= 25) {
                break;
            }
        }
        return snapshotToReturn;
    }

    public static List<VaultSnapshot> getAll() {
        return VaultSnapshots.get(ServerLifecycleHooks.getCurrentServer()).collectAll();
    }

    public static void onVaultStarted(Vault vault) {
        VaultSnapshots.get(ServerLifecycleHooks.getCurrentServer()).handleVaultStarted(vault);
    }

    public static void onVaultEnded(Vault vault) {
        VaultSnapshots.get(ServerLifecycleHooks.getCurrentServer()).handleVaultEnded(vault);
    }

    private List<VaultSnapshot> collectAll() {
        List<VaultSnapshot> result = new ArrayList<>(this.references.size());
        List<SnapshotReference> corruptedSnapshots = new ArrayList<>();
        for (SnapshotReference reference : this.references) {
            VaultSnapshot snapshot = this.loadSnapshot(reference);
            if (snapshot != null) {
                result.add(snapshot);
                continue;
            }

            corruptedSnapshots.add(reference);
        }

        if (!corruptedSnapshots.isEmpty()) {
            VaultMod.LOGGER.warn(
                    "Found {} corrupted vault snapshots. These will be ignored to prevent crashes.",
                    corruptedSnapshots.size()
            );

            this.logCorruptedSnapshotReasonSummary(corruptedSnapshots);
            for (SnapshotReference corrupted : corruptedSnapshots) {
                VaultMod.LOGGER.debug(
                        "Corrupted snapshot: vault={}, file={}, reason={}",
                        corrupted.getVaultId(),
                        corrupted.getFileId(),
                        this.getCorruptedReason(corrupted.getFileId())
                );
            }
        }

        return result;
    }

    private void handleVaultStarted(Vault vault) {
        UUID vaultId = vault.get(Vault.ID);
        SnapshotReference reference = new SnapshotReference(vaultId, UUID.randomUUID(), 0L);
        VaultSnapshot snapshot = new VaultSnapshot(vault.get(Vault.VERSION)).setStart(vault);
        this.references.add(reference);
        this.referenceByVault.put(vaultId, reference);
        this.markSnapshotDirty(reference.getFileId());

        this.putCached(reference.getFileId(), snapshot);
    }

    private void handleVaultEnded(Vault vault) {
        VaultSnapshots.compactSnapshotStats(vault);

        SnapshotReference reference = this.referenceByVault.get(vault.get(Vault.ID));
        if (reference == null) {
            VaultMod.LOGGER.warn("Unable to find vault snapshot entry for {}", vault.get(Vault.ID));
            return;
        }

        VaultSnapshot snapshot = this.loadSnapshot(reference);
        if (snapshot == null) {
            snapshot = new VaultSnapshot(vault.get(Vault.VERSION)).setStart(vault);
        }

        snapshot.setEnd(vault);
        snapshot.setTimestamp(Instant.now().getEpochSecond());
        reference.setTimestamp(snapshot.getTimestamp());
        this.markSnapshotDirty(reference.getFileId());
        this.putCached(reference.getFileId(), snapshot);

        Vault end = snapshot.getEnd();
        if (end != null) {
            StatsCollector statsCollector = end.get(Vault.STATS);
            if (statsCollector != null) {
                for (Object key : statsCollector.getMap().keySet()) {
                    if (key instanceof UUID playerUuid) {
                        StatTotals existing = this.statTotalsCache.get(playerUuid);
                        if (existing != null) {
                            existing.mergeVault(playerUuid, end);
                        }
                    }
                }
            }
        }
    }

    private static void compactSnapshotStats(Vault vault) {
        if (vault == null || !vault.has(Vault.STATS)) {
            return;
        }

        vault.get(Vault.STATS).getMap().values().forEach(StatCollector::compactSnapshotStats);
    }

    private VaultSnapshot loadSnapshot(SnapshotReference reference) {
        if (reference == null) {
            return null;
        }

        if (this.corruptedSnapshots.contains(reference.getFileId())) {
            return null;
        }

        VaultSnapshot cached = this.getCached(reference.getFileId());
        if (cached != null) {
            return cached;
        }

        try {
            SnapshotLoadResult result = this.readSnapshotFile(reference);
            if (result.isSuccess()) {
                VaultSnapshot loaded = result.getSnapshot();
                this.putCached(reference.getFileId(), loaded);
                if (loaded.getTimestamp() != reference.getTimestamp()) {
                    reference.setTimestamp(loaded.getTimestamp());
                    this.m_77762_();
                }
                return loaded;
            }
            this.markAsCorrupted(reference, result.getFailureReason());
            return null;
        } catch (Exception e) {
            VaultMod.LOGGER.error(
                    "Failed to load vault snapshot for reference {}. This may indicate version compatibility issues or corrupted data.",
                    reference.getFileId(),
                    e
            );
            this.markAsCorrupted(
                    reference,
                    "Unexpected snapshot load exception: " + VaultSnapshots.getExceptionSummary(e)
            );
            return null;
        }
    }

    private void markSnapshotDirty(UUID fileId) {
        this.dirtySnapshotFiles.add(fileId);

        this.promoteToDirty(fileId);
        this.m_77762_();
    }

    private void markAsCorrupted(SnapshotReference reference, String reason) {
        UUID fileId = reference.getFileId();
        String safeReason = VaultSnapshots.trimCorruptionReason(reason);
        this.corruptedSnapshots.add(fileId);
        this.corruptedSnapshotReasons.put(fileId, safeReason);
        this.m_77762_();

        VaultMod.LOGGER.info(
                "Marked vault snapshot {} (vault={}) as corrupted to prevent future load attempts. Reason: {}",
                fileId,
                reference.getVaultId(),
                safeReason
        );
    }

    private String getCorruptedReason(UUID fileId) {
        return this.corruptedSnapshotReasons.getOrDefault(fileId, "unknown; marked before corruption reason tracking");
    }

    private static String trimCorruptionReason(String reason) {
        if (reason == null || reason.isBlank()) {
            return "unknown";
        }

        String trimmed = reason.replace('\n', ' ').replace('\r', ' ').trim();
        return trimmed.length() <= MAX_CORRUPTION_REASON_LENGTH
                ? trimmed
                : trimmed.substring(0, MAX_CORRUPTION_REASON_LENGTH - 3) + "...";
    }

    private static String getExceptionSummary(Throwable throwable) {
        if (throwable == null) {
            return "unknown";
        }

        Throwable root = throwable;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }

        String summary = VaultSnapshots.getSingleExceptionSummary(throwable);
        return root != throwable
                ? "Root cause: " + VaultSnapshots.getSingleExceptionSummary(root) + " | Top: " + summary
                : summary;
    }

    private static String getSingleExceptionSummary(Throwable throwable) {
        String message = throwable.getMessage();
        return message == null || message.isBlank()
                ? throwable.getClass().getSimpleName()
                : throwable.getClass().getSimpleName() + ": " + message;
    }

    private void logCorruptedSnapshotReasonSummary(List<SnapshotReference> corruptedSnapshots) {
        Map<String, Integer> counts = new HashMap<>();
        for (SnapshotReference reference : corruptedSnapshots) {
            counts.merge(this.getCorruptedReason(reference.getFileId()), 1, Integer::sum);
        }

        counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(10)
                .forEach(entry -> VaultMod.LOGGER.warn(
                        "Corrupted vault snapshot reason: {} snapshot(s): {}",
                        entry.getValue(),
                        entry.getKey()
                ));

        if (counts.size() > 10) {
            VaultMod.LOGGER.warn(
                    "Corrupted vault snapshot reason summary omitted {} lower-frequency reason(s)",
                    counts.size() - 10
            );
        }
    }

    public DeleteCorruptedResult deleteCorruptedSnapshots() {
        int scannedReferences = this.references.size();
        for (SnapshotReference reference : List.copyOf(this.references)) {
            this.loadSnapshot(reference);
        }

        if (this.corruptedSnapshots.isEmpty()) {
            return new DeleteCorruptedResult(scannedReferences, 0, 0, 0, 0);
        }

        File directory = this.getSnapshotDirectory();
        Set<UUID> deletedOrMissingFiles = new HashSet<>();
        int deletedFiles = 0;
        int missingFiles = 0;
        int failedDeletes = 0;

        for (UUID fileId : new HashSet<>(this.corruptedSnapshots)) {
            File snapshotFile = new File(directory, fileId + ".dat");
            if (!snapshotFile.exists()) {
                missingFiles++;
                deletedOrMissingFiles.add(fileId);
                continue;
            }

            if (!snapshotFile.isFile()) {
                failedDeletes++;
                VaultMod.LOGGER.warn(
                        "Refusing to delete corrupted vault snapshot path because it is not a file: {}",
                        snapshotFile
                );
                continue;
            }

            if (snapshotFile.delete()) {
                deletedFiles++;
                deletedOrMissingFiles.add(fileId);
            } else {
                failedDeletes++;
                VaultMod.LOGGER.warn("Failed to delete corrupted vault snapshot file {}", snapshotFile);
            }
        }

        int removedReferences = 0;
        if (!deletedOrMissingFiles.isEmpty()) {
            Iterator<SnapshotReference> iterator = this.references.iterator();
            while (iterator.hasNext()) {
                SnapshotReference reference = iterator.next();
                if (!deletedOrMissingFiles.contains(reference.getFileId())) {
                    continue;
                }

                iterator.remove();
                removedReferences++;

                SnapshotReference current = this.referenceByVault.get(reference.getVaultId());
                if (current != null && current.getFileId().equals(reference.getFileId())) {
                    this.referenceByVault.remove(reference.getVaultId());
                }
            }

            for (UUID fileId : deletedOrMissingFiles) {
                this.corruptedSnapshots.remove(fileId);
                this.corruptedSnapshotReasons.remove(fileId);
                this.dirtyCache.remove(fileId);
                this.cleanCache.remove(fileId);
                this.dirtySnapshotFiles.remove(fileId);
            }
            this.statTotalsCache.clear();
            this.m_77762_();
        }

        return new DeleteCorruptedResult(
                scannedReferences,
                removedReferences,
                deletedFiles,
                missingFiles,
                failedDeletes
        );
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (SnapshotReference reference : this.references) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("VaultId", reference.getVaultId());
            entry.m_128362_("FileId", reference.getFileId());
            entry.m_128356_("Timestamp", reference.getTimestamp());
            list.add(entry);
        }
        nbt.m_128365_(SNAPSHOT_LIST_TAG, list);

        if (!this.corruptedSnapshots.isEmpty()) {
            ListTag corruptedList = new ListTag();
            for (UUID corruptedId : this.corruptedSnapshots) {
                corruptedList.add(StringTag.m_129297_(corruptedId.toString()));
            }
            nbt.m_128365_(CORRUPTED_SNAPSHOTS_TAG, corruptedList);
        }

        if (!this.corruptedSnapshotReasons.isEmpty()) {
            ListTag corruptedReasonList = new ListTag();
            for (UUID corruptedId : this.corruptedSnapshots) {
                String reason = this.corruptedSnapshotReasons.get(corruptedId);
                if (reason == null || reason.isBlank()) {
                    continue;
                }

                CompoundTag entry = new CompoundTag();
                entry.m_128362_("FileId", corruptedId);
                entry.m_128359_("Reason", reason);
                corruptedReasonList.add(entry);
            }

            if (!corruptedReasonList.isEmpty()) {
                nbt.m_128365_(CORRUPTED_SNAPSHOT_REASONS_TAG, corruptedReasonList);
            }
        }

        return nbt;
    }

    public void load(CompoundTag nbt) {
        this.references.clear();
        this.referenceByVault.clear();
        this.evictAll();
        this.dirtySnapshotFiles.clear();
        this.corruptedSnapshots.clear();
        this.corruptedSnapshotReasons.clear();
        this.statTotalsCache.clear();

        if (nbt.m_128425_(SNAPSHOT_LIST_TAG, 9)) {
            ListTag list = nbt.m_128437_(SNAPSHOT_LIST_TAG, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                SnapshotReference reference = new SnapshotReference(
                        entry.m_128342_("VaultId"),
                        entry.m_128342_("FileId"),
                        entry.m_128454_("Timestamp")
                );
                this.references.add(reference);
                this.referenceByVault.put(reference.getVaultId(), reference);
            }
        } else if (nbt.m_128425_(LEGACY_SNAPSHOT_LIST_TAG, 9)) {
            this.convertLegacySnapshots(nbt.m_128437_(LEGACY_SNAPSHOT_LIST_TAG, 12));
        }

        if (nbt.m_128425_(CORRUPTED_SNAPSHOTS_TAG, 9)) {
            ListTag corruptedList = nbt.m_128437_(CORRUPTED_SNAPSHOTS_TAG, 8);
            for (int i = 0; i < corruptedList.size(); i++) {
                try {
                    UUID corruptedId = UUID.fromString(corruptedList.m_128778_(i));
                    this.corruptedSnapshots.add(corruptedId);
                } catch (IllegalArgumentException e) {
                    VaultMod.LOGGER.warn(
                            "Invalid corrupted snapshot UUID in save data: {}",
                            corruptedList.m_128778_(i)
                    );
                }
            }
            if (!this.corruptedSnapshots.isEmpty()) {
                VaultMod.LOGGER.info(
                        "Loaded {} corrupted snapshot IDs from save data",
                        this.corruptedSnapshots.size()
                );
            }
        }

        if (nbt.m_128425_(CORRUPTED_SNAPSHOT_REASONS_TAG, 9)) {
            ListTag corruptedReasonList = nbt.m_128437_(CORRUPTED_SNAPSHOT_REASONS_TAG, 10);
            for (int i = 0; i < corruptedReasonList.size(); i++) {
                CompoundTag entry = corruptedReasonList.m_128728_(i);
                if (!entry.m_128403_("FileId")) {
                    VaultMod.LOGGER.warn("Skipping corrupted snapshot reason entry without FileId");
                    continue;
                }

                UUID fileId = entry.m_128342_("FileId");
                this.corruptedSnapshots.add(fileId);
                this.corruptedSnapshotReasons.put(fileId, VaultSnapshots.trimCorruptionReason(entry.m_128461_("Reason")));
            }
        }
    }

    private void preloadCache() {
        if (this.references.isEmpty()) {
            return;
        }

        int failedLoads = 0;
        for (SnapshotReference reference : this.references) {
            if (this.getCached(reference.getFileId()) != null) {
                continue;
            }

            VaultSnapshot snapshot = this.loadSnapshot(reference);
            if (snapshot == null) {
                failedLoads++;
            }
        }

        if (failedLoads > 0) {
            VaultMod.LOGGER.warn(
                    "Failed to preload {} vault snapshot(s) during data load.",
                    failedLoads
            );
        }
    }

    private void convertLegacySnapshots(ListTag legacyList) {
        Set<UUID> converted = new HashSet<>();
        for (int i = 0; i < legacyList.size(); i++) {
            Tag element = legacyList.get(i);
            if (!(element instanceof LongArrayTag longTag)) {
                continue;
            }

            VaultSnapshot snapshot = this.readLegacySnapshot(longTag, i);
            if (snapshot == null || snapshot.getStart() == null) {
                continue;
            }

            UUID vaultId = snapshot.getStart().get(Vault.ID);
            SnapshotReference reference = new SnapshotReference(vaultId, UUID.randomUUID(), snapshot.getTimestamp());
            this.references.add(reference);
            this.referenceByVault.put(vaultId, reference);

            this.dirtySnapshotFiles.add(reference.getFileId());
            this.putCached(reference.getFileId(), snapshot);
            converted.add(reference.getFileId());
        }

        if (!converted.isEmpty()) {
            this.dirtySnapshotFiles.addAll(converted);
            this.m_77762_();
            VaultMod.LOGGER.info("Migrated {} legacy vault snapshots to segmented storage.", converted.size());
        }
    }

    private VaultSnapshot readLegacySnapshot(LongArrayTag longTag, int index) {
        try {
            return new VaultSnapshot(ArrayBitBuffer.backing(longTag.m_128851_(), 0));
        } catch (Exception e) {
            VaultMod.LOGGER.warn("Failed to read legacy vault snapshot at index {}. Skipping entry.", index, e);
            return null;
        }
    }

    @Override
    public void m_77757_(File file) {
        if (!this.m_77764_()) {
            return;
        }

        long start = System.nanoTime();
        this.snapshotDirectory = VaultSnapshots.ensureDirectory(new File(file.getParentFile(), SNAPSHOT_DIRECTORY));

        try (
                FileOutputStream fos = new FileOutputStream(file);
                FileChannel channel = fos.getChannel()
        ) {
            ArrayOutputStream array = new ArrayOutputStream();
            try (DataOutputStream dos = new DataOutputStream(array)) {
                CompoundTag nbt = new CompoundTag();
                nbt.m_128365_("data", this.m_7176_(new CompoundTag()));
                nbt.m_128405_("DataVersion", SharedConstants.m_183709_().getWorldVersion());

                NbtIo.m_128941_(nbt, dos);
            }

            ByteBuffer buffer = ByteBuffer.wrap(array.getBuf(), 0, array.getCount());
            channel.write(buffer);
        } catch (IOException e) {
            VaultMod.LOGGER.error("Failed to save VaultSnapshots manifest", e);
        }

        this.writeDirtySnapshots();

        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv != null) {
            if (srv.m_129900_().m_46207_(ModGameRules.PRINT_SAVE_DATA_TIMING)) {
                long time = System.nanoTime() - start;
                VaultMod.LOGGER.info("VaultSnapshots saving took %f ms".formatted(time / 1000000D));
            }
        }

        this.m_77760_(false);
    }

    private void writeDirtySnapshots() {
        if (this.dirtySnapshotFiles.isEmpty()) {
            return;
        }

        File directory = this.getSnapshotDirectory();
        for (UUID fileId : new HashSet<>(this.dirtySnapshotFiles)) {
            VaultSnapshot snapshot = this.dirtyCache.get(fileId);
            if (snapshot == null) {
                this.dirtySnapshotFiles.remove(fileId);
                continue;
            }

            File snapshotFile = new File(directory, fileId + ".dat");
            if (this.writeSnapshotFile(snapshotFile, snapshot)) {
                this.dirtySnapshotFiles.remove(fileId);
                this.demoteToClean(fileId);
            }
        }
    }

    private boolean writeSnapshotFile(File file, VaultSnapshot snapshot) {
        VaultSnapshots.ensureDirectory(file.getParentFile());

        try (
                FileOutputStream fos = new FileOutputStream(file);
                DataOutputStream dos = new DataOutputStream(fos)
        ) {
            CompoundTag tag = new CompoundTag();
            tag.m_128388_(SNAPSHOT_FILE_TAG, snapshot.getCache());
            KeyIndexResolver<Version> resolver = snapshot.getResolver();
            if (resolver != null) {
                tag.m_128365_(SNAPSHOT_KEYS_TAG, resolver.writeNbt());
            }
            tag.m_128405_("DataVersion", SharedConstants.m_183709_().getWorldVersion());
            NbtIo.m_128941_(tag, dos);
            return true;
        } catch (IOException e) {
            VaultMod.LOGGER.error("Failed to save vault snapshot file {}", file, e);
            return false;
        }
    }

    private SnapshotLoadResult readSnapshotFile(SnapshotReference reference) {
        File directory = this.getSnapshotDirectory();
        File file = new File(directory, reference.getFileId() + ".dat");
        if (!file.exists()) {
            return SnapshotLoadResult.failure("Snapshot file does not exist: " + file);
        }

        try (
                FileInputStream fis = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fis)
        ) {
            CompoundTag tag = NbtIo.m_128928_(dis);
            if (!tag.m_128425_(SNAPSHOT_FILE_TAG, 12)) {
                VaultMod.LOGGER.warn("Vault snapshot file {} is missing required data", file);
                return SnapshotLoadResult.failure(
                        "Snapshot file is missing required NBT long array tag '" + SNAPSHOT_FILE_TAG + "': " + file
                );
            }

            long[] cache = tag.m_128467_(SNAPSHOT_FILE_TAG);
            ArrayBitBuffer preview = ArrayBitBuffer.backing(cache, 0);
            Version version;
            try {
                version = preview.readEnum(Version.class);
            } catch (Exception e) {
                VaultMod.LOGGER.error(
                        "Failed to read version from vault snapshot file {}. File may be corrupted.",
                        file,
                        e
                );
                return SnapshotLoadResult.failure(
                        "Failed to read snapshot version from " + file + ": " + VaultSnapshots.getExceptionSummary(e)
                );
            }
            preview.setPosition(0);

            KeyIndexResolver<Version> resolver = null;
            if (tag.m_128425_(SNAPSHOT_KEYS_TAG, 9)) {
                try {
                    resolver = KeyIndexResolver.fromTag(Vault.FIELDS, version, tag.m_128437_(SNAPSHOT_KEYS_TAG, 8));
                } catch (Exception e) {
                    VaultMod.LOGGER.warn(
                            "Failed to create KeyIndexResolver from stored keys for version {} in file {}. Falling back to version-based resolver.",
                            version,
                            file,
                            e
                    );
                    resolver = this.createCompatibleResolver(version);
                }
            } else if (version != null) {
                resolver = this.createCompatibleResolver(version);
            }

            if (resolver == null) {
                VaultMod.LOGGER.error("Could not create a valid KeyIndexResolver for version {} in file {}", version, file);
                return SnapshotLoadResult.failure(
                        "Could not create a valid KeyIndexResolver for version " + version + " in " + file
                );
            }

            try {
                return SnapshotLoadResult.success(new VaultSnapshot(ArrayBitBuffer.backing(cache, 0), resolver));
            } catch (Exception e) {
                VaultMod.LOGGER.error(
                        "Failed to deserialize VaultSnapshot from file {} (vault ID: {}) with version {}. This may indicate field registry changes between versions or corrupted data. Error: {}",
                        file,
                        reference.getVaultId(),
                        version,
                        e.getMessage(),
                        e
                );
                return SnapshotLoadResult.failure(
                        "Failed to deserialize VaultSnapshot from " + file + " with version " + version + ": "
                                + VaultSnapshots.getExceptionSummary(e)
                );
            }
        } catch (IOException e) {
            VaultMod.LOGGER.error("Failed to read vault snapshot file {}", file, e);
            return SnapshotLoadResult.failure("Failed to read snapshot file " + file + ": " + VaultSnapshots.getExceptionSummary(e));
        }
    }

    private File getSnapshotDirectory() {
        if (this.snapshotDirectory != null) {
            return VaultSnapshots.ensureDirectory(this.snapshotDirectory);
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            File dir = new File(server.m_129843_(LevelResource.f_78182_).resolve("data").toFile(), SNAPSHOT_DIRECTORY);
            this.snapshotDirectory = VaultSnapshots.ensureDirectory(dir);
        } else {
            this.snapshotDirectory = VaultSnapshots.ensureDirectory(new File(SNAPSHOT_DIRECTORY));
        }

        return this.snapshotDirectory;
    }

    private KeyIndexResolver<Version> createCompatibleResolver(Version version) {
        if (version == null) {
            VaultMod.LOGGER.warn("Attempted to create resolver for null version, using latest");
            version = Version.latest();
        }

        try {
            return KeyIndexResolver.of(Vault.FIELDS, version);
        } catch (Exception e) {
            VaultMod.LOGGER.warn(
                    "Failed to create KeyIndexResolver for version {}. This may indicate field registry incompatibility. Using latest version resolver as fallback.",
                    version,
                    e
            );
            try {
                Version latestVersion = Version.latest();
                return KeyIndexResolver.of(Vault.FIELDS, latestVersion);
            } catch (Exception fallbackError) {
                VaultMod.LOGGER.error(
                        "Failed to create fallback resolver with latest version. Snapshot loading will fail.",
                        fallbackError
                );
                return null;
            }
        }
    }

    private static File ensureDirectory(File dir) {
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            VaultMod.LOGGER.error("Failed to create vault snapshot directory at {}", dir.getAbsolutePath());
        }
        return dir;
    }

    public void replaceSnapshots(List<VaultSnapshot> snapshots) {
        Set<UUID> oldFiles = new HashSet<>();
        for (SnapshotReference reference : this.references) {
            oldFiles.add(reference.getFileId());
        }

        this.references.clear();
        this.referenceByVault.clear();
        this.evictAll();
        this.dirtySnapshotFiles.clear();
        this.statTotalsCache.clear();

        for (VaultSnapshot snapshot : snapshots) {
            if (snapshot == null || snapshot.getStart() == null) {
                continue;
            }

            UUID vaultId = snapshot.getStart().get(Vault.ID);
            SnapshotReference reference = new SnapshotReference(vaultId, UUID.randomUUID(), snapshot.getTimestamp());
            this.references.add(reference);
            this.referenceByVault.put(vaultId, reference);
            this.dirtySnapshotFiles.add(reference.getFileId());

            this.putCached(reference.getFileId(), snapshot);
        }

        this.deleteUnusedSnapshots(oldFiles);
        this.m_77762_();
    }

    private void deleteUnusedSnapshots(Set<UUID> oldFiles) {
        if (oldFiles.isEmpty()) {
            return;
        }

        Set<UUID> active = new HashSet<>();
        for (SnapshotReference reference : this.references) {
            active.add(reference.getFileId());
        }

        oldFiles.removeAll(active);
        if (oldFiles.isEmpty()) {
            return;
        }

        File directory = this.getSnapshotDirectory();
        for (UUID fileId : oldFiles) {
            File file = new File(directory, fileId + ".dat");
            if (file.exists() && !file.delete()) {
                VaultMod.LOGGER.warn("Failed to delete unused vault snapshot file {}", file);
            }
        }
    }

    public static VaultSnapshots get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(VaultSnapshots::create, VaultSnapshots::new, DATA_NAME);
    }

    private static VaultSnapshots create(CompoundTag tag) {
        VaultSnapshots data = new VaultSnapshots();
        data.load(tag);
        return data;
    }

    public static class ArrayOutputStream extends ByteArrayOutputStream {
        public byte[] getBuf() {
            return this.buf;
        }

        public int getCount() {
            return this.count;
        }
    }

    public static class DeleteCorruptedResult {
        private final int scannedReferences;
        private final int removedReferences;
        private final int deletedFiles;
        private final int missingFiles;
        private final int failedDeletes;

        private DeleteCorruptedResult(
                int scannedReferences,
                int removedReferences,
                int deletedFiles,
                int missingFiles,
                int failedDeletes
        ) {
            this.scannedReferences = scannedReferences;
            this.removedReferences = removedReferences;
            this.deletedFiles = deletedFiles;
            this.missingFiles = missingFiles;
            this.failedDeletes = failedDeletes;
        }

        public boolean didDeleteAnything() {
            return this.removedReferences > 0 || this.deletedFiles > 0 || this.missingFiles > 0;
        }

        @Generated
        public int getScannedReferences() {
            return this.scannedReferences;
        }

        @Generated
        public int getRemovedReferences() {
            return this.removedReferences;
        }

        @Generated
        public int getDeletedFiles() {
            return this.deletedFiles;
        }

        @Generated
        public int getMissingFiles() {
            return this.missingFiles;
        }

        @Generated
        public int getFailedDeletes() {
            return this.failedDeletes;
        }
    }

    private static class SnapshotLoadResult {
        private final VaultSnapshot snapshot;
        private final String failureReason;

        private SnapshotLoadResult(VaultSnapshot snapshot, String failureReason) {
            this.snapshot = snapshot;
            this.failureReason = failureReason;
        }

        private static SnapshotLoadResult success(VaultSnapshot snapshot) {
            return new SnapshotLoadResult(snapshot, null);
        }

        private static SnapshotLoadResult failure(String failureReason) {
            return new SnapshotLoadResult(null, failureReason);
        }

        private boolean isSuccess() {
            return this.snapshot != null;
        }

        private VaultSnapshot getSnapshot() {
            return this.snapshot;
        }

        private String getFailureReason() {
            return this.failureReason;
        }
    }

    private static class SnapshotReference {
        private final UUID vaultId;
        private final UUID fileId;
        private long timestamp;

        private SnapshotReference(UUID vaultId, UUID fileId, long timestamp) {
            this.vaultId = vaultId;
            this.fileId = fileId;
            this.timestamp = timestamp;
        }

        @Generated
        public UUID getVaultId() {
            return this.vaultId;
        }

        @Generated
        public UUID getFileId() {
            return this.fileId;
        }

        @Generated
        public long getTimestamp() {
            return this.timestamp;
        }

        @Generated
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
