/*
 * Tracks mobs registered together with a player, a damage value and a radius. On the first tick
 * such a mob touches another valid living entity while moving fast enough, it deals area damage
 * with that player as the source and stops being tracked. register adds or replaces an entry
 * stamped with the current server tick. The tick handler drops entries whose mob or player is dead
 * or removed, or that are more than 40 ticks old. The list is cleared when the server stops.
 */
package selnenor.vault.event;

import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ShockingCollisionParticleMessage;
import selnenor.vault.skill.talent.type.VoltaicImpactTalent;
import selnenor.vault.util.EntityHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class ShockedMobTracker {
    private static final List<ShockedMobEntry> trackedMobs = new ArrayList<>();

    /**
     * Collision damage is this fraction plus the player's talent bonus, times the registered
     * damage. For example, 10 damage with a 0.25 bonus gives 10 * 0.75 = 7.5.
     */
    private static final float DAMAGE_PERCENT = 0.5f;
    /**
     * An entry can still trigger when exactly 40 ticks have passed since registration, and is
     * dropped once more than 40 have passed.
     */
    private static final int MAX_DURATION_TICKS = 40;
    /**
     * Compared with the length of the mob's velocity vector.
     */
    private static final float MIN_VELOCITY = 0.15f;
    private static final float BOUNDING_BOX_PADDING = 0.5f;

    private record ShockedMobEntry(Mob projectileMob, Player sourcePlayer, float attackDamage, float adjustedRadius, int startTick) {}

    public static void register(Mob proj, Player player, float baseDamage, float adjustedRadius) {
        // Removing by identity first keeps at most one entry per mob. Registering again restarts
        // its timer and replaces its damage and radius.
        trackedMobs.removeIf(entry -> entry.projectileMob == proj);

        int currentTick = ServerLifecycleHooks.getCurrentServer().m_129921_();
        trackedMobs.add(new ShockedMobEntry(proj, player, baseDamage, adjustedRadius, currentTick));
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        trackedMobs.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        int currentTick = server.m_129921_();
        Iterator<ShockedMobEntry> iterator = trackedMobs.iterator();

        while (iterator.hasNext()) {
            ShockedMobEntry entry = iterator.next();
            Mob mob = entry.projectileMob;
            Player player = entry.sourcePlayer;

            if (!mob.m_6084_() || mob.m_146910_() || !player.m_6084_() || player.m_146910_() ||
                    currentTick - entry.startTick > MAX_DURATION_TICKS) {
                iterator.remove();
                continue;
            }

            // A slow mob stays tracked and can still collide later if it speeds up before it
            // expires.
            if (mob.m_20184_().m_82553_() < MIN_VELOCITY) continue;

            // The mob's box is grown by 0.5 blocks on each side to find contacts.
            AABB bb = mob.m_142469_().m_82400_(BOUNDING_BOX_PADDING);
            List<LivingEntity> nearby = mob.f_19853_.m_6443_(LivingEntity.class, bb,
                    e -> e.m_6084_() && e != mob && e != player);

            // Pets and entities ignored by the player's attacks do not count as a collision.
            nearby.removeIf(e -> e instanceof PetEntity || IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, e));
            if (nearby.isEmpty()) continue;

            Vec3 impactPoint = mob.m_20182_();

            float damage = entry.attackDamage * (DAMAGE_PERCENT + VoltaicImpactTalent.getCollisionDamageIncrease(player));
            // Area targets come from a separate radius query around the mob's block position, so
            // they can include entities outside the contact box. The mob itself is always added,
            // so it takes the hit too.
            List<LivingEntity> aoeTargets = EntityHelper.getNearby(mob.f_19853_, mob.m_142538_(), entry.adjustedRadius, LivingEntity.class);
            aoeTargets.removeIf(e -> e == player || e instanceof PetEntity || IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, e));
            if (!aoeTargets.contains(mob)) aoeTargets.add(mob);

            ActiveFlags.IS_SHOCKING_COLLISION.runIfNotSet(() ->
                    ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() ->
                            aoeTargets.forEach(target -> target.m_6469_(DamageSource.m_19344_(player), damage))
                    )
            );
            // Particles and the sound are sent on every detected collision, apart from the damage
            // step.
            ModNetwork.sendTrackingAndSelf(new ShockingCollisionParticleMessage(impactPoint, entry.adjustedRadius), mob);

            if (mob.f_19853_ instanceof ServerLevel serverLevel) {
                serverLevel.m_6263_(null, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_,
                        SoundEvents.f_12090_, SoundSource.PLAYERS, 0.3f, 1.2f);
            }

            // Dropping the entry after a collision means each registration deals area damage at
            // most once.
            iterator.remove();
        }
    }
}
