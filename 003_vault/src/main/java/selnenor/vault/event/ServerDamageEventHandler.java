/*
 * Spawns floating damage numbers for living entities damaged on the server. A critical style is
 * used when the victim was marked as critically hit within the last 100 ms. Marks come from
 * CriticalHitEvent or registerCriticalHit and are keyed by the target's UUID with a wall-clock
 * time. The damage handler uses up a mark, and a server-tick sweep removes stale marks about once
 * every 20 ticks.
 */
package selnenor.vault.event;

import selnenor.vault.util.VaultDamageHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class ServerDamageEventHandler {
    private static final Map<UUID, Long> CRITICAL_HITS = new ConcurrentHashMap<>();
    /**
     * Measured in milliseconds against System.currentTimeMillis, not in ticks.
     */
    private static final long CRITICAL_HIT_TIMEOUT = 100;

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (event == null||event.getEntity() == null) return;
        
        Entity target = event.getTarget();
        
        // An exact 1.5 damage modifier or a vanilla critical both count. The mark is stored under
        // the target, not the attacker.
        if (event.getDamageModifier() == 1.5 || event.isVanillaCritical()) {
            CRITICAL_HITS.put(target.m_142081_(), System.currentTimeMillis());
        }
    }

    /**
     * Runs at LOWEST priority so the amount shown is the one left after other handlers have
     * changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntityLiving();
        float damage = event.getAmount();

        if (!entity.f_19853_.f_46443_ && entity.f_19853_ instanceof ServerLevel serverLevel) {
            // Damage whose source entity is the victim itself shows no number.
            if (entity == event.getSource().m_7639_()) return;

            long currentTime = System.currentTimeMillis();
            Long lastCritical = CRITICAL_HITS.get(entity.m_142081_());
            
            // For example, a mark at 1000 ms with damage at 1060 ms gives 60 < 100, so the number
            // is critical. Damage at 1100 ms gives exactly 100, which shows a normal number.
            if (lastCritical != null && currentTime - lastCritical < CRITICAL_HIT_TIMEOUT) {
                VaultDamageHelper.spawnCriticalDamageNumber(entity, damage, serverLevel);
                // Removing the mark means one critical hit yields at most one critical number.
                CRITICAL_HITS.remove(entity.m_142081_());
            } else {
                VaultDamageHelper.spawnDamageNumber(entity, damage, event.getSource(), serverLevel);
            }
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        if (!CRITICAL_HITS.isEmpty()) {
            MinecraftServer serverInstance = ServerLifecycleHooks.getCurrentServer();
            
            // Marks older than the timeout are removed every 20 server ticks. Marks exactly 100 ms
            // old survive the sweep, but the damage handler already treats them as expired.
            if (serverInstance.m_129921_() % 20 == 0) {
                long currentTime = System.currentTimeMillis();
                
                CRITICAL_HITS.entrySet().removeIf(entry -> 
                    currentTime - entry.getValue() > (CRITICAL_HIT_TIMEOUT)
                );
            }
        }
    }

    /**
     * Lets other code mark an entity as critically hit without a CriticalHitEvent. Null is
     * ignored.
     */
    public static void registerCriticalHit(Entity entity) {
        if (entity != null) {
            CRITICAL_HITS.put(entity.m_142081_(), System.currentTimeMillis());
        }
    }
}
