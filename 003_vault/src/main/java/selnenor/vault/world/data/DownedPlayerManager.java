package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.event.event.VaultLeaveEvent;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundDownedStateMessage;
import selnenor.vault.network.message.ClientboundReviveProgressMessage;
import selnenor.vault.world.VaultDifficulty;
import selnenor.vault.world.VaultMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class DownedPlayerManager {

    /**
     * These maps are static, so the state is shared across all levels. onServerStopped clears it
     * and DownedSavedData loads it back.
     */
    private static final Map<UUID, DownedPlayerState> downedPlayers = new HashMap<>();
    // Per player-vault down counts: "playerUuid:vaultUuid" -> count
    private static final Map<String, Integer> vaultDownCounts = new HashMap<>();

    /**
     * This is compared with a squared distance, so no square root is needed: 0.2 * 0.2 = 0.04.
     */
    private static final double DOWNED_POSITION_CORRECTION_DISTANCE_SQR = 0.04; // ~0.2 blocks
    private static boolean serverStopping = false;

    public static class DownedPlayerState {
        public final UUID playerUuid;
        public final UUID vaultId;
        public final Vec3 downedPosition;
        public int bleedOutTicksRemaining;
        public final int maxBleedOutTicks;
        public final int downCount;
        @Nullable
        public UUID reviverId;

        public int reviveTicksElapsed;
        public final int reviveTicksRequired;
        // Tracks whether the reviver sent a revive attempt this tick
        public boolean reviveAttemptReceivedThisTick;
        // How many ticks since the last revive attempt was received (resets to 0 when one arrives)
        // Used to cancel if no attempts have arrived for too long
        public int ticksSinceLastReviveAttempt;

        public DownedPlayerState(UUID playerUuid, UUID vaultId, Vec3 downedPosition,
                int bleedOutTicksRemaining, int maxBleedOutTicks, int downCount,
                @Nullable UUID reviverId, int reviveTicksElapsed, int reviveTicksRequired) {
            this.playerUuid = playerUuid;
            this.vaultId = vaultId;
            this.downedPosition = downedPosition;
            this.bleedOutTicksRemaining = bleedOutTicksRemaining;
            this.maxBleedOutTicks = maxBleedOutTicks;
            this.downCount = downCount;
            this.reviverId = reviverId;
            this.reviveTicksElapsed = reviveTicksElapsed;
            this.reviveTicksRequired = reviveTicksRequired;
            this.reviveAttemptReceivedThisTick = false;
        }
    }

    // --- Public query methods ---

    public static boolean isPlayerDowned(Player player) {
        // Downed status is keyed by UUID only, so it follows the player across logouts and levels.
        return downedPlayers.containsKey(player.m_142081_());
    }

    @Nullable
    public static DownedPlayerState getDownedState(UUID playerUuid) {
        return downedPlayers.get(playerUuid);
    }

    // --- Death interception logic ---

    public static boolean shouldEnterDownedState(ServerPlayer player, Vault vault, LivingDeathEvent event) {
        ServerLevel level = player.m_183503_();

        // Check if the gamerule is enabled
        if (!level.m_46469_().m_46207_(ModGameRules.KNOCKED_DOWN)) {
            return false;
        }

        // Vault timer damage bypasses downed state
        if (event.getSource() == VaultMod.DMG_VAULT_TIMER) {
            return false;
        }
        if (event.getSource().m_19378_()) {
            return false;
        }

        // PvP and Royale vaults use traditional elimination
        if (VaultUtils.isPvPVault(vault) || VaultUtils.isAnyRoyale(vault)) {
            return false;
        }

        // Hardcore mode: traditional death only
        VaultMode mode = level.m_46469_().m_46170_(ModGameRules.MODE).get();
        if (mode == VaultMode.HARDCORE) {
            return false;
        }

        // Already downed: prevent re-entering downed state
        if (isPlayerDowned(player)) {
            // Without this check, a lethal hit on a downed player would replace their state and
            // add another down count.
            return false;
        }

        // Must have at least one other living player in the vault
        int livingPlayersInVault = countLivingPlayers(level, vault, player.m_142081_());
        // At least one other alive, non-downed player in the same level is required. A player
        // alone there dies normally.
        if (livingPlayersInVault <= 0) {
            return false;
        }

        return true;
    }

    /**
     * A downed rescuer's attempts are rejected by handleReviveAttempt. Cancelling here ends any
     * channel this player owns immediately, instead of waiting out the five-tick attempt timeout.
     */
    public static void enterDownedState(ServerPlayer player, Vault vault) {
        // Cancel any active revive channel owned by this player
        cancelReviveChannel(player.m_142081_(), player.m_183503_());

        ServerLevel level = player.m_183503_();
        UUID vaultId = vault.get(Vault.ID);

        // Increment per-player-per-vault down count
        String downCountKey = player.m_142081_() + ":" + vaultId;
        // The value read here is the number of earlier downs. The first down in a vault passes 0
        // to getBleedOutTicks, the second passes 1, and so on. Counts survive revives and are
        // cleared only by clearVaultData or a server stop.
        int downCount = vaultDownCounts.getOrDefault(downCountKey, 0);
        vaultDownCounts.put(downCountKey, downCount + 1);

        // Calculate bleed out time based on difficulty and down count
        VaultDifficulty difficulty = WorldSettings.get(level).getPlayerDifficulty(vault.get(Vault.OWNER));
        // Bleed-out time follows the vault owner's difficulty, not the downed player's.
        String difficultyKey = difficulty.name();
        int bleedOutTicks = ModConfigs.DOWNED.getBleedOutTicks(difficultyKey, downCount);

        // Settle the player on the ground first so the stored position is the grounded one
        dropToGround(player);

        DownedPlayerState state = new DownedPlayerState(
                player.m_142081_(),
                vaultId,
                player.m_20182_(),
                bleedOutTicks,
                bleedOutTicks,
                downCount,
                null,
                0,
                ModConfigs.DOWNED.getReviveChannelTicks()
        );

        // The state is registered before health and effects are changed. From here on, the attack,
        // hurt, damage and heal handlers treat the player as downed.
        downedPlayers.put(player.m_142081_(), state);

        // Restore minimal health
        player.m_21153_(1.0F);
        player.m_21219_();

        // Apply visual state effects
        applyDownedEffects(player);

        // Force the sleeping pose for other players to see
        player.setForcedPose(Pose.SLEEPING);

        // Ensure the player is visually on the ground, not floating in mid-air
        dropToGround(player);

        // Broadcast downed state to vault players
        float maxBleedOutSeconds = state.maxBleedOutTicks / 20.0f;
        // Ticks are sent as seconds at 20 ticks per second; for example, 1200 ticks becomes 60.0.
        float remainingSeconds = state.bleedOutTicksRemaining / 20.0f;
        broadcastToVaultPlayers(level, new ClientboundDownedStateMessage(
                player.m_142081_(), true, remainingSeconds, maxBleedOutSeconds, player.m_20182_(), player.m_36316_().getName()
        ));

        // Chat message
        level.m_6907_().forEach(p -> {
            if (!p.m_142081_().equals(player.m_142081_())) {
                p.m_6352_(
                        new TextComponent(player.m_36316_().getName() + " is downed!"),
                        Util.f_137441_
                );
            }
        });

        markDirty();
    }

    /**
     * A player who would die in a vault is downed instead when shouldEnterDownedState allows it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntityLiving() instanceof ServerPlayer player) {
            ServerVaults.get(player.f_19853_).filter(vault -> shouldEnterDownedState(player, vault, event)).ifPresent(vault -> {
                event.setCanceled(true);
                enterDownedState(player, vault);
            });
        }
    }

    // --- Revive mechanics ---

    public static void handleReviveAttempt(ServerPlayer rescuer, UUID downedPlayerUuid) {
        // The rescuer cannot be downed at the same time
        if (isPlayerDowned(rescuer)) {
            return;
        }

        // Ignore spectator players
        if (rescuer.f_8941_.m_9290_() == GameType.SPECTATOR) {
            return;
        }

        DownedPlayerState state = downedPlayers.get(downedPlayerUuid);
        if (state == null) {
            return;
        }

        ServerPlayer downedPlayer = findPlayerByUuid(downedPlayerUuid);
        if (downedPlayer == null) {
            return;
        }

        // Must be in the same world
        if (!rescuer.f_19853_.equals(downedPlayer.f_19853_)) {
            // Distance only makes sense within one level, so this check must come before the range
            // test.
            return;
        }

        // Must be within range
        double distance = rescuer.m_20270_(downedPlayer);
        if (distance > ModConfigs.DOWNED.reviveRange) {
            return;
        }

        // Mark that the rescuer is still actively trying to revive
        state.reviveAttemptReceivedThisTick = true;

        // Check if this is a different reviver
        if (state.reviverId == null || !state.reviverId.equals(rescuer.m_142081_())) {
            // A different rescuer takes over the channel and restarts progress at zero. The same
            // rescuer only refreshes the flag set above, so this tick's attempt counts in both
            // cases.
            startReviveChannel(rescuer, downedPlayer);
        }
    }

    public static void startReviveChannel(ServerPlayer rescuer, ServerPlayer downedPlayer) {
        DownedPlayerState state = downedPlayers.get(downedPlayer.m_142081_());
        if (state == null) {
            return;
        }

        // If there was a previous reviver, notify them that their channel was interrupted
        if (state.reviverId != null && !state.reviverId.equals(rescuer.m_142081_())) {
            // A downed player has at most one reviver. When rescuers switch, the previous
            // rescuer's clients are told that channel ended.
            cancelReviveChannel(state.reviverId, downedPlayer.m_183503_());
        }

        // End any channel this rescuer still holds on another downed player
        cancelReviveChannel(rescuer.m_142081_(), downedPlayer.m_183503_());
        state.reviverId = rescuer.m_142081_();
        state.reviveTicksElapsed = 0;
        state.ticksSinceLastReviveAttempt = 0;

        // Broadcast revive progress start
        broadcastToVaultPlayers(downedPlayer.m_183503_(), new ClientboundReviveProgressMessage(
                downedPlayer.m_142081_(), rescuer.m_142081_(), 0.0f
        ));
    }

    public static void cancelReviveChannel(@Nullable UUID rescuerId, ServerLevel level) {
        if (rescuerId == null) {
            return;
        }

        // Find the downed player this rescuer was reviving
        for (Map.Entry<UUID, DownedPlayerState> entry : downedPlayers.entrySet()) {
            DownedPlayerState state = entry.getValue();
            if (rescuerId.equals(state.reviverId)) {
                state.reviverId = null;
                // Clearing reviverId is what lets bleed-out resume in onServerTick.
                // ticksSinceLastReviveAttempt is left as it is and reset by the next
                // startReviveChannel.
                state.reviveTicksElapsed = 0;

                // Broadcast cancellation (progress = -1 signals cancel/reset)
                broadcastToVaultPlayers(level, new ClientboundReviveProgressMessage(
                        entry.getKey(), rescuerId, -1.0f
                ));
                // Only the first downed player found with this reviver is cleared.
                break;
            }
        }
    }

    private static void completeRevive(ServerPlayer rescuer, ServerPlayer downedPlayer) {
        // Removing the state first makes isPlayerDowned false. The heal cancellation and the
        // position lock in onLivingUpdate then no longer apply to this player.
        DownedPlayerState state = downedPlayers.remove(downedPlayer.m_142081_());
        if (state == null) {
            return;
        }

        // Remove forced sleeping pose
        downedPlayer.setForcedPose(null);
        downedPlayer.m_21219_();

        // Restore health
        float reviveHealth = downedPlayer.m_21233_() * ModConfigs.DOWNED.reviveHealthPercent;
        // reviveHealthPercent is used as a fraction of max health, with a floor of 1.0. With 20
        // max health and 0.25 the player returns with 5.0; any product below 1 still yields 1.0.
        downedPlayer.m_21153_(Math.max(reviveHealth, 1.0f));

        // Apply invulnerability
        int invulnTicks = ModConfigs.DOWNED.getInvulnerabilityTicks();
        downedPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19606_, invulnTicks, 4, false, true));
        downedPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, true)); // 5s effect

        // Play a revive sound
        downedPlayer.f_19853_.m_5594_(null, downedPlayer.m_142538_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.5F);

        // Broadcast revive complete
        broadcastToVaultPlayers(downedPlayer.m_183503_(), new ClientboundDownedStateMessage(
                downedPlayer.m_142081_(), false, 0, 0, downedPlayer.m_20182_(), downedPlayer.m_36316_().getName()
        ));
        broadcastToVaultPlayers(downedPlayer.m_183503_(), new ClientboundReviveProgressMessage(
                downedPlayer.m_142081_(), rescuer.m_142081_(), -1.0f // negative = complete signal
        ));

        // Chat message
        downedPlayer.m_183503_().m_6907_().forEach(p ->
                p.m_6352_(
                        new TextComponent(downedPlayer.m_36316_().getName() + " has been revived!"),
                        Util.f_137441_
                )
        );

        markDirty();
    }

    // --- Spirit transition ---

    private static void transitionToSpirit(ServerPlayer player) {
        // The state is removed before the lethal hit so isPlayerDowned is already false. Otherwise
        // the HIGHEST-priority attack, hurt and damage handlers would cancel the hit. The vault
        // timer source also makes shouldEnterDownedState refuse, so the player really dies instead
        // of being downed again.
        DownedPlayerState state = downedPlayers.remove(player.m_142081_());
        if (state == null) {
            return;
        }

        // Remove forced sleeping pose
        player.setForcedPose(null);
        player.m_21219_();

        // Broadcast spirit transition
        broadcastToVaultPlayers(player.m_183503_(), new ClientboundDownedStateMessage(
                player.m_142081_(), false, 0, 0, player.m_20182_(), player.m_36316_().getName()
        ));

        // Kill the player with vault timer damage, which bypasses the downed state
        player.m_6469_(VaultMod.DMG_VAULT_TIMER, Float.MAX_VALUE);

        markDirty();
    }

    /**
     * Targets are collected into a list first because transitionToSpirit removes entries from
     * downedPlayers. Offline players are skipped and stay in the map.
     */
    private static void handleAllPlayersDown(ServerLevel level, UUID vaultId) {
        // If all players in the vault are downed, transition them all to spirit
        List<UUID> toTransition = new ArrayList<>();
        for (Map.Entry<UUID, DownedPlayerState> entry : downedPlayers.entrySet()) {
            if (entry.getValue().vaultId.equals(vaultId)) {
                toTransition.add(entry.getKey());
            }
        }

        for (UUID uuid : toTransition) {
            ServerPlayer player = level.m_142572_().m_6846_().m_11259_(uuid);
            if (player != null) {
                transitionToSpirit(player);
            }
        }
    }

    // --- Tick handler ---

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases; handling only END runs this logic once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        boolean stateChanged = false;
        List<UUID> expiredPlayers = new ArrayList<>();
        List<UUID> reviveCompletePlayers = new ArrayList<>();

        // Track which vaults have downed players
        Map<UUID, Set<UUID>> allDownedByVault = new HashMap<>();

        // Each entry is handled in a fixed order: decrement bleed-out, check expiry, advance or
        // time out the revive, then clear reviveAttemptReceivedThisTick. Attempts handled between
        // two END phases set that flag, so clearing it here means every tick needs a fresh
        // attempt. No entry is removed inside this loop; removals wait for the lists below so
        // downedPlayers is never changed while it is being iterated.
        for (Map.Entry<UUID, DownedPlayerState> entry : downedPlayers.entrySet()) {
            DownedPlayerState state = entry.getValue();

            // Bleed-out countdown: only tick down when no one is reviving
            // If no attempt was received this tick, the revive is treated as interrupted
            boolean beingRevived = state.reviverId != null && state.reviveAttemptReceivedThisTick;

            // The bleed-out timer is frozen only while a reviver is attached and sent an attempt
            // this tick. If the reviver stops sending, the timer resumes at once, before the
            // channel itself times out.
            if (!beingRevived) {
                state.bleedOutTicksRemaining--;
                stateChanged = true;
            }

            // Track for all-players-downed check
            allDownedByVault.computeIfAbsent(state.vaultId, k -> new HashSet<>()).add(entry.getKey());

            // Check expiry
            if (state.bleedOutTicksRemaining <= 0) {
                // Expired entries skip revive handling, so one player cannot both expire and be
                // revived in the same tick.
                expiredPlayers.add(entry.getKey());
                continue;
            }

            // Update revive progress
            if (state.reviverId != null) {
                // A silent reviver keeps its reviveTicksElapsed. After five ticks in a row with no
                // attempt (counter 5 > 4), the channel is cancelled and progress drops to zero. If
                // the downed player is offline the cancel is skipped.
                if (!state.reviveAttemptReceivedThisTick) {
                    // No attempt received this tick, increment counter
                    state.ticksSinceLastReviveAttempt++;

                    // Cancel the channel if no attempts have arrived for more than 4 ticks
                    if (state.ticksSinceLastReviveAttempt > 4) {
                        ServerPlayer downedPlayer = findPlayerByUuid(entry.getKey());
                        if (downedPlayer != null) {
                            cancelReviveChannel(state.reviverId, downedPlayer.m_183503_());
                        }
                    }
                } else {
                    // Attempt received this tick, reset the inactivity counter
                    state.ticksSinceLastReviveAttempt = 0;

                    // Continue the revive channel (progress only updates when attempts arrive)
                    state.reviveTicksElapsed++;
                    stateChanged = true;

                    // Example: with reviveTicksRequired 100, the 25th counted attempt sends
                    // progress 0.25. The 100th attempt completes the revive instead of
                    // broadcasting 1.0. Completion waits until after the loop because
                    // completeRevive removes the map entry.
                    if (state.reviveTicksElapsed >= state.reviveTicksRequired) {
                        reviveCompletePlayers.add(entry.getKey());
                    } else {
                        float progress = (float) state.reviveTicksElapsed / state.reviveTicksRequired;
                        ServerPlayer downedPlayer = findPlayerByUuid(entry.getKey());
                        if (downedPlayer != null) {
                            broadcastToVaultPlayers(downedPlayer.m_183503_(), new ClientboundReviveProgressMessage(
                                    entry.getKey(), state.reviverId, progress
                            ));
                        }
                    }
                }
            }

            // Reset the per-tick flag for next tick
            state.reviveAttemptReceivedThisTick = false;

            // Periodic sync (every second)
            if (state.bleedOutTicksRemaining % 20 == 0) {
                // This fires whenever the remaining ticks are a multiple of 20; for example, 600
                // ticks is sent as 30.0 seconds. While a revive holds the timer on such a value,
                // it fires on every tick.
                ServerPlayer player = findPlayerByUuid(entry.getKey());
                if (player != null) {
                    float remainingSeconds = state.bleedOutTicksRemaining / 20.0f;
                    float maxSeconds = state.maxBleedOutTicks / 20.0f;
                    broadcastToVaultPlayers(player.m_183503_(), new ClientboundDownedStateMessage(
                            entry.getKey(), true, remainingSeconds, maxSeconds, state.downedPosition, player.m_36316_().getName()
                    ));
                }
            }
        }

        // Process expired players (bleed-out timer reached zero)
        for (UUID uuid : expiredPlayers) {
            // An offline expired player is only dropped from the map and is not killed. An online
            // one dies through transitionToSpirit.
            ServerPlayer player = findPlayerByUuid(uuid);
            if (player != null) {
                transitionToSpirit(player);
            } else {
                downedPlayers.remove(uuid);
            }
        }

        // Process completed revives
        for (UUID uuid : reviveCompletePlayers) {
            // The state is looked up again because an earlier step may have removed it. If the
            // downed player or the reviver is offline, the state is discarded without a revive.
            DownedPlayerState state = downedPlayers.get(uuid);
            if (state != null && state.reviverId != null) {
                ServerPlayer downedPlayer = findPlayerByUuid(uuid);
                ServerPlayer rescuer = findPlayerByUuid(state.reviverId);
                if (downedPlayer != null && rescuer != null) {
                    completeRevive(rescuer, downedPlayer);
                } else {
                    downedPlayers.remove(uuid); // Safety cleanup
                }
            }
        }

        // Check for vaults where all players are now downed
        for (Map.Entry<UUID, Set<UUID>> vaultEntry : allDownedByVault.entrySet()) {
            // allDownedByVault holds everyone who was downed at the start of this tick. A vault
            // whose last downed players expired or were revived this tick is therefore still
            // visited here.
            UUID vaultId = vaultEntry.getKey();
            // Check whether any tracked downed player is still in the downedPlayers map
            boolean hasRemainingDowned = false;
            for (UUID uuid : vaultEntry.getValue()) {
                if (downedPlayers.containsKey(uuid)) {
                    hasRemainingDowned = true;
                    break;
                }
            }

            // With no downed players left for the vault, its data, including down counts, is
            // cleared only once ServerVaults has no vault for this id.
            if (!hasRemainingDowned) {
                // All downed players for this vault were processed
                // Check if the vault is gone and clean up
                if (ServerVaults.get(vaultId).isEmpty()) {
                    clearVaultData(vaultId);
                }
                continue;
            }

            // Check if there are any non-downed living players in this vault
            // We need to find a player from the vault to get a level reference
            ServerPlayer anyDownedPlayer = null;
            for (UUID uuid : vaultEntry.getValue()) {
                if (downedPlayers.containsKey(uuid)) {
                    anyDownedPlayer = findPlayerByUuid(uuid);
                    if (anyDownedPlayer != null) break;
                }
            }
            if (anyDownedPlayer == null) continue;

            // The level is taken from a still-downed player, and every player in that level
            // counts. One alive, non-downed player anywhere in it prevents the all-down
            // transition.
            ServerLevel level = anyDownedPlayer.m_183503_();
            boolean hasLivingNonDownedPlayer = false;
            for (ServerPlayer p : level.m_6907_()) {
                if (p.m_6084_() && !isPlayerDowned(p)) {
                    hasLivingNonDownedPlayer = true;
                    break;
                }
            }

            if (!hasLivingNonDownedPlayer) {
                handleAllPlayersDown(level, vaultId);
            }
        }

        // Only mark dirty when state actually changed (bleed-out tick, revive progress, etc.)
        if (stateChanged) {
            markDirty();
        }
    }

    // --- Cancellation events ---

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        // These handlers run at HIGHEST priority so the event is already cancelled before
        // lower-priority handlers see it.
        if (event.getEntityLiving() instanceof Player player && isPlayerDowned(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntityLiving() instanceof Player player && isPlayerDowned(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // Block damage to downed players
        if (event.getEntityLiving() instanceof ServerPlayer player && isPlayerDowned(player)) {
            event.setCanceled(true);
            return;
        }

        // Interrupt the revive channel when the reviver takes damage
        if (event.getEntityLiving() instanceof ServerPlayer rescuer) {
            // Any damage that reaches a non-downed player cancels a channel they own, whatever the
            // source.
            cancelReviveChannel(rescuer.m_142081_(), rescuer.m_183503_());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntityLiving() instanceof Player player && isPlayerDowned(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.getEntityLiving() instanceof ServerPlayer player)) {
            return;
        }
        if (!isPlayerDowned(player)) {
            return;
        }

        DownedPlayerState state = downedPlayers.get(player.m_142081_());
        if (state == null) {
            return;
        }

        // Only correct position when drift exceeds threshold
        if (player.m_20182_().m_82557_(state.downedPosition) > DOWNED_POSITION_CORRECTION_DISTANCE_SQR) {
            // The position is corrected only when drift passes the threshold, so small movement is
            // tolerated without teleporting every tick. Velocity is zeroed on every tick
            // regardless.
            player.m_8999_(player.m_183503_(),
                    state.downedPosition.f_82479_, state.downedPosition.f_82480_, state.downedPosition.f_82481_,
                    player.m_146908_(), player.m_146909_());
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;

        // Check if reviver moved out of range
        if (state.reviverId != null) {
            // The channel ends if the rescuer is offline, dead, or farther than reviveRange + 1.
            // Attempts are only accepted up to reviveRange, so there is one block of slack before
            // an existing channel is cancelled.
            ServerPlayer rescuer = findPlayerByUuid(state.reviverId);
            if (rescuer == null || rescuer.m_20270_(player) > ModConfigs.DOWNED.reviveRange + 1.0f || !rescuer.m_6084_()) {
                cancelReviveChannel(state.reviverId, player.m_183503_());
            }
        }
    }

    // --- Disconnect / login handling ---

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Cancel any active revive channel if the reviver disconnects
        cancelReviveChannel(player.m_142081_(), player.m_183503_());

        // Skip during server shutdown so downed state is kept
        if (serverStopping) {
            return;
        }
        // During shutdown the downed state is kept so it is saved and restored by onPlayerLogin on
        // the next start. A channel the player owned has already been cancelled above.
        if (isPlayerDowned(player)) {
            transitionToSpirit(player);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Static fields outlive a stopped server in the same process, so the flag is reset on
        // every start.
        serverStopping = false;

        // Load persisted data from the overworld storage
        DownedSavedData.get(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Set the flag so onPlayerLogout skips the spirit transition while the server shuts down
        serverStopping = true;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clear all in-memory data
        serverStopping = false;
        // The next start refills these maps through DownedSavedData.load.
        downedPlayers.clear();
        vaultDownCounts.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Effects, forced pose and the client timer are reapplied from the stored state each time
        // a downed player logs in.
        DownedPlayerState state = downedPlayers.get(player.m_142081_());
        if (state == null) {
            return;
        }

        // Re-apply downed effects
        applyDownedEffects(player);

        // Force the sleeping pose for other players to see
        player.setForcedPose(Pose.SLEEPING);

        // Re-sync downed state to all vault players including the rejoining player
        float maxBleedOutSeconds = state.maxBleedOutTicks / 20.0f;
        float remainingSeconds = state.bleedOutTicksRemaining / 20.0f;
        broadcastToVaultPlayers(player.m_183503_(), new ClientboundDownedStateMessage(
                player.m_142081_(), true, remainingSeconds, maxBleedOutSeconds, state.downedPosition, player.m_36316_().getName()
        ));
    }

    // --- Vault cleanup ---

    @SubscribeEvent
    public static void onVaultLeave(VaultLeaveEvent event) {
        ServerPlayer player = event.getPlayer();
        // Cancel any active revive channel
        cancelReviveChannel(player.m_142081_(), player.m_183503_());

        if (isPlayerDowned(player)) {
            // Leaving a vault while downed ends the same way as bleeding out.
            transitionToSpirit(player);
        }
    }

    // --- Helpers ---

    /**
     * Drops the player down from wherever they are to standing on solid ground.
     * Skips non-solid blocks like water, signs, torches, etc. Used during death
     * handling to correct floating positions.
     */
    private static void dropToGround(ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        int x = (int) Math.floor(player.m_20185_());
        int z = (int) Math.floor(player.m_20189_());
        // The scan starts at the block row of the player's feet and walks down. The first row that
        // has a solid block below and room for the player wins; if no row qualifies, the player is
        // left where they are. Example: feet at 70.6 above ground whose top block is at 63 puts
        // the player at y 64.
        int startY = Math.min((int) Math.floor(player.m_20186_()), level.m_151558_() - 1);

        int minY = level.m_141937_();
        for (int y = startY; y > minY; y--) {
            BlockPos below = new BlockPos(x, y - 1, z);
            BlockPos at = new BlockPos(x, y, z);

            BlockState belowState = level.m_8055_(below);
            BlockState atState = level.m_8055_(at);

            // Land on a solid surface where the player can fit
            if (belowState.m_60767_().m_76334_()
                    && atState.m_60812_(level, at).m_83281_()) {
                player.m_20334_(0, 0, 0);
                player.f_19789_ = 0;
                // Only y changes. x and z keep their fractional values, while the scan used their
                // floored block column.
                player.m_6021_(player.m_20185_(), y, player.m_20189_());
                return;
            }
        }
    }

    /**
     * A duration of Integer.MAX_VALUE keeps the first three effects until they are explicitly
     * removed. The last effect lasts 40 ticks, two seconds. All four are reapplied on login.
     */
    private static void applyDownedEffects(ServerPlayer player) {
        // Apply effects that convey the downed state visually
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, Integer.MAX_VALUE, 255, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, Integer.MAX_VALUE, 255, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, Integer.MAX_VALUE, 255, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
    }

    /**
     * Counts every alive, non-downed player in the level except the given one; the vault argument
     * is not consulted.
     */
    private static int countLivingPlayers(ServerLevel level, Vault vault, UUID excludeUuid) {
        int count = 0;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_142081_().equals(excludeUuid)) {
                continue;
            }
            if (!player.m_6084_() || isPlayerDowned(player)) {
                continue;
            }
            // Players in the vault level are counted when alive and not downed
            count++;
        }
        return count;
    }

    /**
     * Returns null when no server is running or the player is offline.
     */
    @Nullable
    private static ServerPlayer findPlayerByUuid(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null ? server.m_6846_().m_11259_(uuid) : null;
    }

    /**
     * Sends to every player in the given level, whether or not they belong to the vault.
     */
    private static <MSG> void broadcastToVaultPlayers(ServerLevel level, MSG packet) {
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendTo(packet, player);
        }
    }

    public static void clearVaultData(UUID vaultId) {
        // Remove all downed players for this vault
        Iterator<Map.Entry<UUID, DownedPlayerState>> iterator = downedPlayers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, DownedPlayerState> entry = iterator.next();
            if (entry.getValue().vaultId.equals(vaultId)) {
                // Remove forced sleeping pose from the downed player
                ServerPlayer player = findPlayerByUuid(entry.getKey());
                if (player != null) {
                    player.setForcedPose(null);
                    broadcastToVaultPlayers(player.m_183503_(), new ClientboundDownedStateMessage(
                            entry.getKey(), false, 0, 0, entry.getValue().downedPosition, ""
                    ));
                }
                // iterator.remove is used because entries are dropped while downedPlayers is being
                // iterated.
                iterator.remove();
            }
        }
        // Remove down counts for this vault
        String vaultIdStr = vaultId.toString();
        // Keys are "playerUuid:vaultUuid", so matching the ":vaultUuid" suffix removes this
        // vault's counts for every player.
        vaultDownCounts.entrySet().removeIf(entry -> entry.getKey().endsWith(":" + vaultIdStr));
        markDirty();
    }

    // --- SavedData persistence ---

    private static void markDirty() {
        // Every change marks the shared saved data dirty. With no running server this does
        // nothing.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            DownedSavedData.get(server).m_77762_();
        }
    }

    /**
     * This class holds no fields of its own. load fills the static maps of DownedPlayerManager and
     * save writes them out, so one shared copy lives in the overworld data storage.
     */
    public static class DownedSavedData extends SavedData {

        private static final String DATA_NAME = "the_vault_DownedPlayers";

        public static DownedSavedData get(MinecraftServer server) {
            return server.m_129783_().m_8895_().m_164861_(
                    DownedSavedData::load,
                    DownedSavedData::new,
                    DATA_NAME
            );
        }

        /**
         * Reviver and progress fields start empty, so any revive in progress restarts after a
         * reload.
         */
        private static DownedSavedData load(CompoundTag tag) {
            DownedSavedData data = new DownedSavedData();

            // Clear static maps before loading to prevent stale data from previous saves
            downedPlayers.clear();
            vaultDownCounts.clear();

            // 9 = list tag, 10 = compound tag
            if (tag.m_128425_("downedPlayers", 9)) {
                ListTag list = tag.m_128437_("downedPlayers", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag entry = list.m_128728_(i);
                    UUID playerUuid = entry.m_128342_("playerUuid");
                    UUID vaultId = entry.m_128342_("vaultId");
                    Vec3 position = new Vec3(
                            entry.m_128459_("posX"),
                            entry.m_128459_("posY"),
                            entry.m_128459_("posZ")
                    );
                    int bleedOutTicksRemaining = entry.m_128451_("bleedOutTicksRemaining");
                    int maxBleedOutTicks = entry.m_128451_("maxBleedOutTicks");
                    int downCount = entry.m_128451_("downCount");
                    int reviveTicksRequired = entry.m_128451_("reviveTicksRequired");

                    DownedPlayerState state = new DownedPlayerState(
                            playerUuid, vaultId, position,
                            bleedOutTicksRemaining, maxBleedOutTicks, downCount,
                            null, 0, reviveTicksRequired
                    );
                    downedPlayers.put(playerUuid, state);
                }
            }

            if (tag.m_128425_("vaultDownCounts", 9)) {
                ListTag list = tag.m_128437_("vaultDownCounts", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag entry = list.m_128728_(i);
                    String key = entry.m_128461_("key");
                    int count = entry.m_128451_("count");
                    vaultDownCounts.put(key, count);
                }
            }

            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag downedList = new ListTag();
            for (Map.Entry<UUID, DownedPlayerState> entry : downedPlayers.entrySet()) {
                DownedPlayerState state = entry.getValue();
                CompoundTag stateTag = new CompoundTag();
                stateTag.m_128362_("playerUuid", state.playerUuid);
                stateTag.m_128362_("vaultId", state.vaultId);
                stateTag.m_128347_("posX", state.downedPosition.f_82479_);
                stateTag.m_128347_("posY", state.downedPosition.f_82480_);
                stateTag.m_128347_("posZ", state.downedPosition.f_82481_);
                stateTag.m_128405_("bleedOutTicksRemaining", state.bleedOutTicksRemaining);
                stateTag.m_128405_("maxBleedOutTicks", state.maxBleedOutTicks);
                stateTag.m_128405_("downCount", state.downCount);
                stateTag.m_128405_("reviveTicksRequired", state.reviveTicksRequired);
                // reviverId and reviveTicksElapsed are transient, not persisted
                downedList.add(stateTag);
            }
            tag.m_128365_("downedPlayers", downedList);

            ListTag countsLists = new ListTag();
            for (Map.Entry<String, Integer> entry : vaultDownCounts.entrySet()) {
                CompoundTag countTag = new CompoundTag();
                countTag.m_128359_("key", entry.getKey());
                countTag.m_128405_("count", entry.getValue());
                countsLists.add(countTag);
            }
            tag.m_128365_("vaultDownCounts", countsLists);

            return tag;
        }
    }
}
