package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.core.data.compound.UUIDXpMap;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.world.VaultPartyExpSharing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps, per vault, the XP each player contributed, so one share can be computed and handed out to
 * the party. Stored in server level storage under DATA_NAME.
 */
@Mod.EventBusSubscriber(modid = "the_vault", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VaultPartyExpData extends SavedData {
    protected static final String DATA_NAME = "the_vault_VaultPartyExp";

    private final Map<UUID, Map<UUID, Integer>> vaultExpMap = new HashMap<>();

    public VaultPartyExpData() {}

    public static VaultPartyExpData get(ServerLevel world) {
        // Resolves through the server, so every level reads and writes the same instance.
        return get(world.m_142572_());
    }

    public static VaultPartyExpData get(MinecraftServer server) {
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        // Loads through create when saved data exists, otherwise starts from an empty instance.
        return storage.m_164861_(VaultPartyExpData::create, VaultPartyExpData::new, DATA_NAME);
    }

    private static VaultPartyExpData create(CompoundTag nbt) {
        VaultPartyExpData data = new VaultPartyExpData();
        data.load(nbt);
        return data;
    }

    public void addPlayerXp(UUID vault, UUID player, int xp) {
        Map<UUID, Integer> playerMap = this.vaultExpMap.computeIfAbsent(vault, k -> new HashMap<>());
        // Adds to any earlier total, so a negative amount lowers it. m_77762_ marks the data
        // dirty; without it the change is not written on the next save.
        playerMap.put(player, playerMap.getOrDefault(player, 0) + xp);
        this.m_77762_();
    }

    /**
     * Only positive contributions count. For contributions 100, 45 and 0: HIGHEST gives 100,
     * LOWEST gives 45, AVERAGE gives 145 / 2 = 72.
     */
    public int getDistributionXP(UUID vault, VaultPartyExpSharing sharingType) {
        UUIDXpMap playerExpMap = this.getVaultXpMap(vault);

        if (playerExpMap.isEmpty()) {
            VaultMod.LOGGER.error("No XP data found for vault: " + vault);
            return 0;
        }

        int highestXp = 0;
        // Starts at MAX_VALUE so the first positive value replaces it. It is never returned
        // unchanged, because aliveCount == 0 returns first.
        int lowestXp = Integer.MAX_VALUE;
        int totalXp = 0;
        int aliveCount = 0;

        for (Map.Entry<UUID, Integer> entry : playerExpMap.entrySet()) {
            int playerXp = entry.getValue();
            // Only players with positive XP are counted
            if (playerXp <= 0) {
                continue;
            }
            aliveCount++;

            if (playerXp > highestXp) {
                highestXp = playerXp;
            }
            if (playerXp < lowestXp) {
                lowestXp = playerXp;
            }
            totalXp += playerXp;
        }

        // No player with positive XP, nothing to share
        if (aliveCount == 0) {
            return 0;
        }

        // Integer division truncates toward zero.
        int averageXp = totalXp / aliveCount;

        return switch (sharingType) {
            case HIGHEST -> highestXp;
            case LOWEST -> lowestXp;
            case AVERAGE -> averageXp;
            // Any other sharing type shares nothing.
            default -> 0;
        };
    }

    /**
     * Distributes the shared XP to all players in the vault that have positive XP.
     * Players of the same level sync team receive it only once.
     *
     * @param world    The vault world
     * @param vaultId  The UUID of the vault
     * @param sharedXp The XP amount to distribute to each player
     */
    public void distributeXp(VirtualWorld world, UUID vaultId, int sharedXp) {
        // Works on a copy, so changes to the stored map during payout do not affect this loop.
        UUIDXpMap playerExpMap = this.getVaultXpMap(vaultId);

        // Needs at least two entries. Entries with zero or negative XP still count toward this
        // size even though they are skipped below.
        if (playerExpMap.isEmpty() || playerExpMap.size() <= 1) {
            return;
        }

        if (sharedXp <= 0) {
            return;
        }

        LevelSyncData levelSyncData = LevelSyncData.get(world.m_142572_());
        Set<LevelSyncData.LevelSyncTeam> processed = new HashSet<>();

        // Distribute the shared XP to all players in the party
        for (Map.Entry<UUID, Integer> entry : playerExpMap.entrySet()) {
            // Skip players without positive XP
            if (entry.getValue() <= 0) {
                continue;
            }

            UUID playerId = entry.getKey();
            // With level sync enabled, a team is paid only once, through whichever positive-XP
            // member the HashMap yields first. Players without a team are always paid.
            LevelSyncData.LevelSyncTeam team  = levelSyncData.isEnabled(world.m_142572_()) ? levelSyncData.getTeamForPlayer(playerId) : null;
            if(team != null && !processed.add(team)) {
                continue;
            }
            // Only online players are found here. Offline players get the XP through their stored
            // stats, with no companion XP and no message.
            ServerPlayer player = world.m_142572_().m_6846_().m_11259_(playerId);

            PlayerVaultStatsData playerVaultStatsData = PlayerVaultStatsData.get(world.m_142572_());
            if (player != null) {
                // Add the shared XP to the player
                playerVaultStatsData.addVaultExp(player, sharedXp);
                CompanionItem.grantVaultCompletionXP(player, sharedXp);

                // Send a message to notify the player about the received XP
                MutableComponent sharedXpMessage = new TranslatableComponent(
                        "message.the_vault.received_party_xp", sharedXp).m_130940_(ChatFormatting.GRAY);
                player.m_6352_(sharedXpMessage, player.m_142081_());
            } else {
                PlayerVaultStats playerVaultStats = playerVaultStatsData.getVaultStats(playerId);
                playerVaultStats.addVaultExp(world.m_142572_(), sharedXp);
            }

        }
    }

    /**
     * At a vault's end its party shares what its runners gained, by the vaultPartyExpSharing rule
     * (nothing when DISABLED); the vault's record is then dropped.
     */
    public static void onVaultEnded(Vault vault) {
        UUID vaultId = vault.get(Vault.ID);
        ServerVaults.getWorld(vault).ifPresent(world -> {
            VaultPartyExpData data = get(world);
            VaultPartyExpSharing sharing = world.m_46469_().m_46170_(ModGameRules.PARTY_EXP_SHARING).get();
            if (sharing != VaultPartyExpSharing.DISABLED && data.hasVaultData(vaultId)) {
                data.distributeXp(world, vaultId, data.getDistributionXP(vaultId, sharing));
            }
            data.removeVaultData(vaultId);
        });
    }

    /**
     * Gets a defensive copy of the vault XP map for the specified vault.
     * Returns an empty map if the vault is not found (instead of null).
     *
     * @param vaultId The UUID of the vault
     * @return A map of player UUIDs to their XP contributions (defensive copy)
     */
    public UUIDXpMap getVaultXpMap(UUID vaultId) {
        // Vault and player maps are both HashMaps, so iteration order over the copy is not fixed.
        Map<UUID, Integer> vaultMap = vaultExpMap.get(vaultId);
        if(vaultMap == null) {
            return UUIDXpMap.create();
        }
        UUIDXpMap result = UUIDXpMap.create();
        result.putAll(vaultMap);
        return result;
    }

    /**
     * Checks if vault data exists for the specified vault.
     *
     * @param vaultId The UUID of the vault
     * @return true if vault data exists, false otherwise
     */
    public boolean hasVaultData(UUID vaultId) {
        Map<UUID, Integer> map = vaultExpMap.get(vaultId);
        // A vault entry with an empty player map counts as having no data.
        return map != null && !map.isEmpty();
    }

    /**
     * Removes vault data for the specified vault.
     *
     * @param vaultId The UUID of the vault
     */
    public void removeVaultData(UUID vaultId) {
        vaultExpMap.remove(vaultId);
        this.m_77762_();
    }

    /**
     * Layout: vaultExp -> { vaultUuid: { players: { playerUuid: int xp } } }. load reads exactly
     * this shape.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        CompoundTag vaultsTag = new CompoundTag();

        vaultExpMap.forEach((vaultId, playerMap) -> {
            CompoundTag vaultTag = new CompoundTag();
            CompoundTag playersTag = new CompoundTag();
            playerMap.forEach((playerUuid, xp) -> {
                playersTag.m_128405_(playerUuid.toString(), xp);
            });
            vaultTag.m_128365_("players", playersTag);
            vaultsTag.m_128365_(vaultId.toString(), vaultTag);
        });

        nbt.m_128365_("vaultExp", vaultsTag);
        return nbt;
    }

    public void load(CompoundTag nbt) {
        // Clears first, so loading replaces the contents instead of merging into them.
        vaultExpMap.clear();

        // 10 is the NBT compound tag type; a missing or differently typed tag leaves the data
        // empty.
        if (!nbt.m_128425_("vaultExp", 10)) {
            return;
        }

        CompoundTag vaultsTag = nbt.m_128469_("vaultExp");
        for (String vaultIdStr : vaultsTag.m_128431_()) {
            try {
                UUID vaultId = UUID.fromString(vaultIdStr);
                CompoundTag vaultTag = vaultsTag.m_128469_(vaultIdStr);

                if (!vaultTag.m_128425_("players", 10)) {
                    continue;
                }

                CompoundTag playersTag = vaultTag.m_128469_("players");
                Map<UUID, Integer> playerMap = new HashMap<>();

                for (String playerUuidStr : playersTag.m_128431_()) {
                    try {
                        UUID playerUuid = UUID.fromString(playerUuidStr);
                        // A key whose value is not an int reads as 0, and distribution then
                        // ignores it.
                        int xp = playersTag.m_128451_(playerUuidStr);
                        playerMap.put(playerUuid, xp);
                    } catch (IllegalArgumentException e) {
                        // A bad player key is skipped; the other players of the vault still load.
                        VaultMod.LOGGER.error("Failed to parse player UUID: " + playerUuidStr, e);
                    }
                }

                // Vaults with no readable player entries are dropped, so hasVaultData stays false
                // for them.
                if (!playerMap.isEmpty()) {
                    vaultExpMap.put(vaultId, playerMap);
                }
            } catch (IllegalArgumentException e) {
                // A bad vault key skips only that vault.
                VaultMod.LOGGER.error("Failed to parse vault UUID: " + vaultIdStr, e);
            }
        }
    }

}
