/*
 * Keeps one compass record per player UUID, holding the selected mode, a progress count per mode
 * and a penalty stack count, saved in the server level's data storage under a fixed name.
 * addProgress is the entry point: it checks the research, compass and trial-vault gates, adds to
 * the mode's count, tells the player when the requirement is reached, then saves the record and
 * sends it to that player's client. The static CLIENT instance is separate from the server
 * instance that get() returns. Records are written as two lists that are matched by index.
 */
package selnenor.vault.world.data;

import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.CompassItem;
import selnenor.vault.item.VaultCompassMode;
import selnenor.vault.network.message.ClientboundCompassDataSyncMessage;
import selnenor.vault.research.StageManager;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;

public class VaultPlayerCompassData extends SavedData {

    private static final String DATA_NAME = "the_vault_PlayerCompass";

    private final Map<UUID, CompassInfo> playerCompassMap = new HashMap<>();

    public static final VaultPlayerCompassData CLIENT = new VaultPlayerCompassData();

    public CompassInfo get(UUID uuid) {
        // A missing player gets a fresh record in EXIT mode with no progress and zero penalty
        // stacks; it is stored without marking the data dirty, so it is written out only when a
        // later change marks it.
        return this.playerCompassMap.computeIfAbsent(uuid, k -> new CompassInfo());
    }

    public void saveToPlayer(UUID uuid, CompassInfo info) {
        this.playerCompassMap.put(uuid, info);
        // Marking dirty is what makes the storage write this record on its next save.
        this.m_77762_();
    }

    public void saveToPlayer(ServerPlayer player, CompassInfo info) {
        this.saveToPlayer(player.m_142081_(), info);
        // This overload also pushes the record to the player's client, while the UUID overload
        // only stores it.
        this.sync(player, info);
    }

    public void sync(ServerPlayer player, CompassInfo info) {
        ModNetwork.CHANNEL.sendTo(new ClientboundCompassDataSyncMessage(info), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public void load(CompoundTag nbt) {
        // Clearing first makes a load replace every entry rather than merge with what is already
        // held.
        this.playerCompassMap.clear();

        // Read players array (UUIDs)
        ListTag players = nbt.m_128437_("Players", 8);

        // Read infos array (CompassInfo)
        ListTag infos = nbt.m_128437_("Infos", 10);

        // Both lists should have the same size, parallel to each other
        for (int i = 0; i < players.size() && i < infos.size(); i++) {
            // Entries are paired by index, and the loop stops at the shorter list, so extra items
            // in either list are skipped.
            UUID uuid = UUID.fromString(players.m_128778_(i));
            CompassInfo info = new CompassInfo();
            info.deserializeNBT(infos.m_128728_(i));
            this.playerCompassMap.put(uuid, info);
        }
    }

    @Override
    @NotNull
    public CompoundTag m_7176_(CompoundTag nbt) {
        // Store as two parallel arrays: Players (UUIDs) and Infos (CompassInfo)
        ListTag players = new ListTag();
        ListTag infos = new ListTag();

        // Both lists grow in the same pass, so index i of Players always belongs to index i of
        // Infos, which load depends on.
        this.playerCompassMap.forEach((uuid, info) -> {
            players.add(StringTag.m_129297_(uuid.toString()));
            infos.add(info.serializeNBT());
        });

        nbt.m_128365_("Players", players);
        nbt.m_128365_("Infos", infos);

        return nbt;
    }

    public static VaultPlayerCompassData get() {
        final DimensionDataStorage storage = ServerLifecycleHooks.getCurrentServer().m_129783_().m_8895_();
        // The CompoundTag constructor serves as the loader for saved data, and the no-argument one
        // creates an empty store when nothing is saved.
        return storage.m_164861_(VaultPlayerCompassData::new, VaultPlayerCompassData::new, DATA_NAME);
    }

    public VaultPlayerCompassData() {
    }

    public VaultPlayerCompassData(CompoundTag nbt) {
        this.load(nbt);
    }

    public static void addProgress(ServerPlayer player, VaultCompassMode mode, int amount) {
        if (!StageManager.getResearchTree(player).isResearched("Vault Compass")) {
            return;
        }

        if (CompassItem.getCompass(player).isEmpty()) {
            return;
        }

        if (VaultUtils.isTrialVault(VaultUtils.getVault(player.f_19853_).orElse(null))) {
            return;
        }

        VaultPlayerCompassData playerCompassData = VaultPlayerCompassData.get();
        CompassInfo compassInfo = playerCompassData.get(player.m_142081_());

        // Once a mode counts as unlocked, further progress is dropped, so the count stays close to
        // the requirement.
        if (compassInfo.isUnlocked(mode, player)) {
            return;
        }

        int progress = compassInfo.getProgress(mode);

        WorldSettings settings = WorldSettings.get(player.m_183503_());
        // The requirement comes from the player's difficulty in WorldSettings, computed the same
        // way isUnlocked computes it.
        int maxProgress = mode.getRequirement(settings.getPlayerDifficulty(player.m_142081_()));
        progress += amount;

        compassInfo.setProgress(mode, progress);

        // With a requirement of 10, a progress of 8 and an amount of 3, progress becomes 11 and
        // the message is sent; later calls for that mode return at the isUnlocked check.
        if (progress >= maxProgress) {
            player.m_6352_(
                    new TextComponent("Unlocked compass mode: ").m_130940_(ChatFormatting.GREEN)
                            .m_7220_(new TextComponent(mode.getDisplayName()).m_130940_(ChatFormatting.YELLOW)),
                    player.m_142081_());
        }

        // Saving runs even when nothing unlocked, so partial progress persists and the client sees
        // the new count.
        playerCompassData.saveToPlayer(player, compassInfo);
    }


    public static class CompassInfo implements INBTSerializable<CompoundTag> {

        private VaultCompassMode currentMode = VaultCompassMode.EXIT;
        /**
         * Only modes that have received progress have an entry; a mode without one reads as 0.
         */
        private final EnumMap<VaultCompassMode, Integer> modeProgress = new EnumMap<>(VaultCompassMode.class);
        private int penaltyStacks;

        public VaultCompassMode getMode() {
            return currentMode;
        }

        public void setMode(VaultCompassMode mode) {
            this.currentMode = mode;
        }

        public int getPenaltyStacks() {
            return this.penaltyStacks;
        }

        public void incrementPenaltyStacks() {
            this.penaltyStacks++;
        }

        public void resetPenaltyStacks() {
            this.penaltyStacks = 0;
        }

        public boolean isUnlocked(VaultCompassMode mode, Player player) {
            // Unlock state is not stored but recomputed on each call against the current
            // difficulty, so a change of difficulty can change the result for the same progress.
            return this.modeProgress.getOrDefault(mode, 0) >= mode.getRequirement(WorldSettings.get(player.f_19853_).getPlayerDifficulty(player.m_142081_()));
        }

        public int getProgress(VaultCompassMode mode) {
            return this.modeProgress.getOrDefault(mode, 0);
        }

        public void setProgress(VaultCompassMode mode, int progress) {
            this.modeProgress.put(mode, progress);
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag nbt = new CompoundTag();
            nbt.m_128359_("Mode", this.currentMode.name());

            ListTag progressList = new ListTag();
            // Modes are written by enum constant name, and deserializeNBT reads them back with
            // valueOf, which throws IllegalArgumentException for a name that is not a constant.
            this.modeProgress.forEach((mode, value) -> {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("mode", mode.name());
                entry.m_128405_("value", value);
                progressList.add(entry);
            });
            nbt.m_128365_("Progress", progressList);
            nbt.m_128405_("PenaltyStacks", this.penaltyStacks);
            return nbt;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            this.currentMode = VaultCompassMode.valueOf(nbt.m_128461_("Mode"));
            this.modeProgress.clear();

            ListTag progressList = nbt.m_128437_("Progress", 10);
            for (int i = 0; i < progressList.size(); i++) {
                CompoundTag entry = progressList.m_128728_(i);
                VaultCompassMode mode = VaultCompassMode.valueOf(entry.m_128461_("mode"));
                int value = entry.m_128451_("value");
                this.modeProgress.put(mode, value);
            }

            // When the PenaltyStacks key is missing or not of the checked type the count becomes
            // 0, and a stored negative value is raised to 0.
            this.penaltyStacks = nbt.m_128425_("PenaltyStacks", 3)
                    ? Math.max(0, nbt.m_128451_("PenaltyStacks"))
                    : 0;
        }
    }

}
