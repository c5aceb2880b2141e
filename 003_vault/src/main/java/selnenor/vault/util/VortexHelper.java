/*
 * Keeps per-dimension lists of timed vortices that pull nearby vault targets toward a center.
 * spawn queues an entry one tick later through ServerScheduler and sends a particle message to
 * players tracking the source. On each server START-phase world tick, onWorldTick sums the pulls
 * from all live vortices per entity, resends particles every fifth tick and counts each entry
 * down. It then applies one damped, clamped velocity per entity and drops expired entries. Both
 * methods share the unsynchronized ACTIVE map.
 */
package selnenor.vault.util;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.LuckyHitVortexParticleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "the_vault", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VortexHelper {
   /**
    * Lists are created on first use and never removed from the map, even once empty.
    */
   private static final Map<ResourceKey<Level>, List<VortexHelper.VortexEntry>> ACTIVE = new HashMap<>();
   private static final double CENTER_FALLOFF_DISTANCE = 0.75;
   private static final double DAMPING = 0.85;
   private static final double MAX_HORIZONTAL_SPEED = 0.6;
   private static final double IMPULSE_EPSILON_SQR = 1.0E-4;

   /**
    * A durationTicks of zero or less still gives one tick of pull, because decrement runs only
    * after that tick's pulls are gathered.
    */
   public static void spawn(ServerLevel level, Vec3 center, float radius, int durationTicks, LivingEntity source) {
      ServerScheduler.INSTANCE.schedule(1, () -> {
         ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(new VortexHelper.VortexEntry(center, radius, durationTicks));
         if (source != null) {
            ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> source), new LuckyHitVortexParticleMessage(center, radius));
         }
      });
   }

   @SubscribeEvent
   public static void onWorldTick(TickEvent.WorldTickEvent event) {
      if (event.phase == TickEvent.Phase.START && !event.world.m_5776_()) {
         List<VortexHelper.VortexEntry> list = ACTIVE.get(event.world.m_46472_());
         if (list != null) {
            // Overlapping vortices add their vectors here, so each entity gets a single velocity
            // update per tick.
            Map<LivingEntity, Vec3> pulls = new HashMap<>();

            for (VortexHelper.VortexEntry entry : list) {
               if (entry.valid) {
                  List<LivingEntity> targets = new ArrayList<>();
                  EntityHelper.getEntitiesInRange(
                     event.world, entry.center, entry.radius, entity -> EntityHelper.VAULT_TARGET_SELECTOR.test(entity), targets
                  );

                  for (LivingEntity target : targets) {
                     Vec3 offset = entry.center.m_82546_(target.m_20182_());
                     double dist = offset.m_82553_();
                     // An entity exactly at the center is skipped, which avoids dividing by zero
                     // below.
                     if (!(dist <= 0.0)) {
                        double normalizedDistance = Math.min(1.0, dist / entry.radius);
                        // Weaken the pull close to the center
                        double centerFalloff = Math.min(1.0, dist / CENTER_FALLOFF_DISTANCE);
                        // Example with radius 4 and dist 2: normalizedDistance is 0.5 and falloff
                        // is 1, giving strength 0.18*0.5+0.05 = 0.14. At dist 0.3, strength is
                        // about 0.2165*0.4 = 0.0866.
                        double strength = Math.min(0.25, 0.18 * (1.0 - normalizedDistance) + 0.05) * centerFalloff;
                        // An attribute value of 1 or more cancels the pull entirely.
                        double knockbackMultiplier = Math.max(0.0, 1.0 - target.m_21133_(Attributes.f_22278_));
                        // Dividing by dist turns the offset into a vector of length
                        // strength*multiplier aimed at the center.
                        Vec3 pull = offset.m_82490_(strength * knockbackMultiplier / dist);
                        // Vertical pull is cut to 5%, so the motion stays mostly horizontal.
                        pull = new Vec3(pull.f_82479_, pull.f_82480_ * 0.05, pull.f_82481_);
                        pulls.merge(target, pull, Vec3::m_82549_);
                     }
                  }

                  // Particles go to players within 64 blocks of the center whenever the remaining
                  // tick count is a multiple of 5.
                  if (entry.ticks % 5 == 0) {
                     ModNetwork.CHANNEL
                        .send(
                           PacketDistributor.NEAR
                              .with(
                                 () -> new PacketDistributor.TargetPoint(
                                    entry.center.f_82479_, entry.center.f_82480_, entry.center.f_82481_, 64.0, event.world.m_46472_()
                                 )
                              ),
                           new LuckyHitVortexParticleMessage(entry.center, entry.radius)
                        );
                  }

                  entry.decrement();
               }
            }

            pulls.forEach((target, pull) -> {
               // Pulls no longer than 0.01 are ignored.
               if (!(pull.m_82556_() <= IMPULSE_EPSILON_SQR)) {
                  Vec3 current = target.m_20184_();
                  Vec3 next = current.m_82490_(DAMPING).m_82549_(pull);
                  // Clamp horizontal speed
                  if (next.m_165925_() > 0.36) {
                     double scale = MAX_HORIZONTAL_SPEED / Math.sqrt(next.m_165925_());
                     next = new Vec3(next.f_82479_ * scale, next.f_82480_, next.f_82481_ * scale);
                  }

                  // Velocity is written only when it actually changes by more than the epsilon.
                  if (next.m_82546_(current).m_82556_() > IMPULSE_EPSILON_SQR) {
                     target.m_20256_(next);
                     target.f_19812_ = true;
                  }
               }
            });
            // Removal happens after the pulls, so an entry expiring this tick still pulled this
            // tick.
            list.removeIf(e -> !e.valid);
         }
      }
   }

   private static class VortexEntry {
      private final Vec3 center;
      private final float radius;
      private int ticks;
      private boolean valid = true;

      private VortexEntry(Vec3 center, float radius, int ticks) {
         this.center = center;
         this.radius = radius;
         this.ticks = ticks;
      }

      private void decrement() {
         this.ticks--;
         if (this.ticks <= 0) {
            this.valid = false;
         }
      }
   }

   private VortexHelper() {
   }
}
