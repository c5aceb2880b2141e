/*
 * Adds on-hit side effects for two groups of greed mobs, recognised by instanceof checks against
 * their entity classes. onLivingHurt resolves the source entity of each hit. A hit from the acid
 * group zeroes the target's m_6103_ value and restores it a tick later. A hit from the death group
 * on a player builds up a stacking ARMOR_SHATTERING effect.
 */
package selnenor.vault.event;

import selnenor.vault.entity.entity.greed.acid.AcidEnforcerEntity;
import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.entity.greed.acid.AcidHunterEntity;
import selnenor.vault.entity.entity.greed.acid.AcidPriestEntity;
import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;
import selnenor.vault.entity.entity.greed.death.DeathDancerEntity;
import selnenor.vault.entity.entity.greed.death.DeathGuardEntity;
import selnenor.vault.entity.entity.greed.death.DeathInquisitorEntity;
import selnenor.vault.entity.entity.greed.death.DeathKnightEntity;
import selnenor.vault.init.ModEffects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GreedMobDamageHandler {

    // 30 seconds in ticks
    private static final int SHATTERING_DURATION_TICKS = 30 * 20;

    /**
     * Lowest priority runs this after higher-priority hurt handlers have seen the event; hits
     * without a source entity are ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity sourceEntity = event.getSource().m_7639_();
        if (sourceEntity == null) return;

        LivingEntity target = event.getEntityLiving();

        if (isAcidMob(sourceEntity)) {
            applyPiercingDamage(target);
        }

        if (isDeathMob(sourceEntity) && target instanceof Player player) {
            applyArmorShattering(player);
        }
    }

    private static void applyPiercingDamage(LivingEntity target) {
        float absorption = target.m_6103_();
        // A zero or negative saved value means nothing to do. A second hit in the same tick
        // therefore finds 0 and returns, while the first hit's task still restores the saved
        // value.
        if (absorption <= 0) return;

        MinecraftServer server = target.m_20194_();
        if (server == null) return;

        // The value is zeroed now and put back on the next server tick through a queued TickTask,
        // but only if m_6084_ is still true for the target then.
        target.m_7911_(0);

        server.m_6937_(new TickTask(server.m_129921_() + 1, () -> {
            if (target.m_6084_()) {
                target.m_7911_(absorption);
            }
        }));
    }

    private static void applyArmorShattering(Player player) {
        // Each hit removes the current effect and re-adds it one amplifier higher with a fresh
        // 30-second duration: the first hit gives 0 and a third hit within the window gives 2.
        // Once the effect expires, the next hit starts again at 0.
        MobEffectInstance existing = player.m_21124_(ModEffects.ARMOR_SHATTERING);
        int newAmplifier = existing != null ? existing.m_19564_() + 1 : 0;
        player.m_21195_(ModEffects.ARMOR_SHATTERING);
        player.m_7292_(new MobEffectInstance(ModEffects.ARMOR_SHATTERING, SHATTERING_DURATION_TICKS, newAmplifier, false, true, true));
    }

    private static boolean isAcidMob(Entity entity) {
        return entity instanceof AcidHunterEntity ||
               entity instanceof AcidEnforcerEntity ||
               entity instanceof AcidFiendEntity ||
               entity instanceof AcidPriestEntity ||
               entity instanceof AcidPursuerEntity;
    }

    private static boolean isDeathMob(Entity entity) {
        return entity instanceof DeathGuardEntity ||
               entity instanceof DeathKnightEntity ||
               entity instanceof DeathDancerEntity ||
               entity instanceof DeathInquisitorEntity;
    }
}
