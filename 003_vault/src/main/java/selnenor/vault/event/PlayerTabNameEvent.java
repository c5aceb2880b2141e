/*
 * Builds each player's tab-list name from their vault level, an optional emblem prefix, their name
 * and a vault tag showing the run time. While AFK, the name is shown plain and gray instead of
 * with a custom tab title. A per-player end-of-tick handler keeps the static AFK and in-vault sets
 * current. When those sets change, it calls refreshTabListName, which fires the name-format event
 * again so the new state is read. Logging out removes the player from every map and set, so state
 * does not carry over to the next login.
 */
package selnenor.vault.event;

import selnenor.vault.config.EmblemConfig;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.world.data.DiscoveredEmblemsData;
import selnenor.vault.world.data.PlayerTitlesData;
import selnenor.vault.world.data.PlayerVaultStatsData;
import selnenor.vault.world.data.ServerVaults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerTabNameEvent {
    /**
     * Holds players whose level had a vault at the last 100-tick check. The name formatter reads
     * this set rather than querying vaults on its own.
     */
    private static final Set<UUID> IN_VAULT = new HashSet<>();
    /**
     * A player is added only on a 100-tick check and removed on the first tick they move or turn
     * their head.
     */
    private static final Set<UUID> AFK_PLAYERS = new HashSet<>();
    private static final java.util.Map<UUID, Long> LAST_ACTIVITY_TICK = new HashMap<>();
    private static final java.util.Map<UUID, Vec3> LAST_POSITION = new HashMap<>();
    private static final java.util.Map<UUID, Float> LAST_HEAD_ROT = new HashMap<>();
    /**
     * 12000 ticks is ten minutes at 20 ticks per second.
     */
    private static final long AFK_THRESHOLD_TICKS = 12000L;

    @SubscribeEvent
    public static void onTabListNameFormat(final PlayerEvent.TabListNameFormat event) {
        if (event.getPlayer() instanceof ServerPlayer player) {

            final int vaultLevel = PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player).getVaultLevel();
            boolean isAfk = AFK_PLAYERS.contains(player.m_142081_());

            final MutableComponent displayName = new TextComponent("");

            final MutableComponent levelComponent = new TextComponent(String.valueOf(vaultLevel))
                    .m_130940_(ChatFormatting.YELLOW);

            final MutableComponent space =  new TextComponent(" ");

            displayName.m_7220_(levelComponent).m_7220_(space);

            final DiscoveredEmblemsData data = DiscoveredEmblemsData.get(player.m_183503_());
            // The emblem prefix is added only when emblems are enabled and a selected emblem
            // exists. The stored color index is passed to getPrefix.
            if (data.isEmblemEnabled(player.m_142081_())) {
                final EmblemConfig config = data.getSelectedEmblem(player.m_142081_());
                if (config != null) {
                    displayName.m_7220_(config.getPrefix(data.getEmblemColorIndex(player.m_142081_())));
                }
            }

            // AFK players lose any custom title and show only their plain name in gray.
            if (isAfk) {
                displayName.m_7220_(new TextComponent(player.m_7755_().getString()).m_130940_(ChatFormatting.GRAY));
            } else {
                // When no custom tab-list name exists, a copy of the player's display name is
                // used.
                final Component component = PlayerTitlesData.getCustomName(player.m_142081_(), new TextComponent(player.m_7755_().getString()), PlayerTitlesData.Type.TAB_LIST, false).orElse(player.m_5446_().m_6881_());
                displayName.m_7220_(component);
            }

            if (IN_VAULT.contains(player.m_142081_())) {
                ServerVaults.get(player.f_19853_).ifPresentOrElse(vault -> {
                    TickClock clock = vault.get(Vault.CLOCK);
                    if (clock != null) {
                        // Infinite clocks show logical time and others show display time. Math.abs
                        // makes a negative value such as -2400 ticks format as 02:00.
                        int time = clock.has(TickClock.INFINITE)
                                ? clock.get(TickClock.LOGICAL_TIME)
                                : clock.get(TickClock.DISPLAY_TIME);
                        String formattedTime = formatTimeString(Math.abs(time));
                        displayName.m_7220_(new TextComponent(" (Vault | " + formattedTime + ")").m_130940_(ChatFormatting.DARK_GRAY));
                    } else {
                        displayName.m_7220_(new TextComponent(" (Vault)").m_130940_(ChatFormatting.DARK_GRAY));
                    }
                }, () -> displayName.m_7220_(new TextComponent(" (Vault)").m_130940_(ChatFormatting.DARK_GRAY)));
            }

            event.setDisplayName(displayName);
        }
    }

    /**
     * Ticks become seconds by integer division by 20, and the hours field appears only when
     * nonzero. For example, 75000 ticks is 3750 s, giving 01:02:30, and 1300 ticks is 65 s, giving
     * 01:05.
     */
    public static String formatTimeString(long ticks) {
        long seconds = (ticks / 20) % 60;
        long minutes = (ticks / 20 / 60) % 60;
        long hours = (ticks / 20 / 60 / 60);

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer player)) return;
        if (event.phase != TickEvent.Phase.END) return;

        UUID uuid = player.m_142081_();
        long currentTick = player.f_8924_.m_129783_().m_46467_();

        Vec3 currentPos = player.m_20182_();
        float currentRot = player.m_6080_();
        Vec3 lastPos = LAST_POSITION.get(uuid);
        Float lastRot = LAST_HEAD_ROT.get(uuid);

        // A missing stored position or rotation counts as movement, which seeds the maps on a
        // player's first tick. Any exact change in position or head rotation resets the idle time.
        boolean moved = lastPos == null || !currentPos.equals(lastPos) || lastRot == null || currentRot != lastRot;

        if (moved) {
            LAST_ACTIVITY_TICK.put(uuid, currentTick);
            LAST_POSITION.put(uuid, currentPos);
            LAST_HEAD_ROT.put(uuid, currentRot);

            // A player stops being AFK at once instead of waiting for the next 100-tick check.
            if (AFK_PLAYERS.remove(uuid)) {
                player.refreshTabListName();
            }
        }

        // AFK and vault state are only re-evaluated every 100 ticks
        if (currentTick % 100 != 0) return;

        // A player with no recorded activity defaults to the current tick, so they cannot be
        // judged AFK on this check.
        long lastActiveTick = LAST_ACTIVITY_TICK.getOrDefault(uuid, currentTick);
        // For example, last active at tick 1000 and checked at tick 13000 gives 12000, which meets
        // the threshold, so the player becomes AFK.
        boolean nowAfk = (currentTick - lastActiveTick) >= AFK_THRESHOLD_TICKS;
        boolean wasAfk = AFK_PLAYERS.contains(uuid);

        if (nowAfk && !wasAfk) {
            AFK_PLAYERS.add(uuid);
            player.refreshTabListName();
        }

        boolean nowInVault = ServerVaults.get(player.f_19853_).isPresent();
        boolean wasInVault = IN_VAULT.contains(uuid);

        // While in a vault the name is refreshed on every check, even if it was already set, so
        // the shown timer advances about every 100 ticks.
        if (nowInVault) {
            IN_VAULT.add(uuid);
            player.refreshTabListName();
        } else if (wasInVault) {
            IN_VAULT.remove(uuid);
            player.refreshTabListName();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getPlayer().m_142081_();
        AFK_PLAYERS.remove(uuid);
        LAST_ACTIVITY_TICK.remove(uuid);
        LAST_POSITION.remove(uuid);
        LAST_HEAD_ROT.remove(uuid);
        IN_VAULT.remove(uuid);
    }
}
