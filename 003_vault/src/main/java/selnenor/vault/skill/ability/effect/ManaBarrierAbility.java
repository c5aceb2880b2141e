/*
 * Places a temporary hollow cube of mana-barrier blocks around a server player, removes those same
 * blocks after a fixed delay, and can deal ability-power damage to nearby targets when the player
 * has a matching etching. doAction builds the shell and records each position it set. It then
 * hands that list to a scheduled task that clears only the positions still holding the barrier
 * block. Each block change is followed by sendBlockUpdatesToClient, which resends the chunk to
 * tracking players a tick later. Radius and duration are this class's only own state; they travel
 * through bit, NBT and JSON forms after the superclass data, radius first.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.world.storage.IZonedWorld;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModSounds;
import selnenor.vault.mixin.AccessorChunkMap;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.EntityHelper;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.calc.AbilityPowerHelper;
import selnenor.vault.util.calc.AreaOfEffectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.apache.commons.lang3.mutable.MutableObject;

public class ManaBarrierAbility extends InstantManaAbility {
   /**
    * Base half-width of the shell in blocks, before area-of-effect scaling; 0 gives a shell of
    * just the player's own block.
    */
   private int radius;
   /**
    * Ticks before placed blocks are removed; the same value is passed on as the cooldown delay.
    */
   private int durationTicks;

   public ManaBarrierAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, int radius, int durationTicks) {
      super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
      this.radius = radius;
      this.durationTicks = durationTicks;
   }

   /**
    * Radius and duration stay 0 until one of the read methods sets them.
    */
   public ManaBarrierAbility() {
   }

   public int getUnmodifiedRadius() {
      return this.radius;
   }

   /**
    * Only living entities get the area-of-effect adjustment, and the adjusted value is turned back
    * into an int; any other entity gets the raw radius.
    */
   public int getRadius(Entity entity) {
      int realRadius = this.radius;
      if (entity instanceof LivingEntity livingEntity) {
         realRadius = Mth.m_14143_(AreaOfEffectHelper.adjustAreaOfEffect(livingEntity, this, realRadius));
      }

      return realRadius;
   }

   public int getDurationTicks() {
      return this.durationTicks;
   }

   @Override
   protected Ability.ActionResult doAction(SkillContext context) {
      // Only a ServerPlayer source can cast; any other source falls through to fail().
      return context.getSource()
         .as(ServerPlayer.class)
         .map(
            player -> {
               ServerLevel level = player.m_183503_();
               BlockPos center = player.m_142538_();
               BlockState state = ModBlocks.MANA_BARRIER.m_49966_();
               List<BlockPos> placed = new ArrayList<>();
               int r = this.getRadius(player);

               for (int x = -r; x <= r; x++) {
                  for (int y = -r; y <= r; y++) {
                     for (int z = -r; z <= r; z++) {
                        // Keeps only cells on the cube's surface, where at least one offset equals
                        // the radius. For r = 2 that is 125 cells minus the inner 27, giving 98
                        // positions; for r = 0 it is the single center cell.
                        if (Math.abs(x) == r || Math.abs(y) == r || Math.abs(z) == r) {
                           BlockPos pos = center.m_142082_(x, y, z);
                           // A position is filled only if it passes one of these two level checks;
                           // any other block there is left untouched.
                           if (level.m_46859_(pos) || level.m_8055_(pos).m_60767_().m_76336_()) {
                              // Placement runs inside runWithBypass with the bypass flag set to
                              // true.
                              IZonedWorld.runWithBypass(level, true, () -> {
                                 if (level.m_46597_(pos, state)) {
                                    // Only positions where placement reported success are
                                    // recorded, so the removal task never touches blocks this cast
                                    // did not set.
                                    placed.add(pos.m_7949_());
                                    sendBlockUpdatesToClient(level, pos);
                                 }
                              });
                           }
                        }
                     }
                  }
               }

               // No removal task is scheduled when nothing was placed.
               if (!placed.isEmpty()) {
                  ServerScheduler.INSTANCE.schedule(this.durationTicks, () -> {
                     for (BlockPos pos : placed) {
                        // A recorded position is cleared only if it still holds the barrier block,
                        // so anything else placed there during the delay is kept.
                        if (level.m_8055_(pos).m_60713_(ModBlocks.MANA_BARRIER)) {
                           IZonedWorld.runWithBypass(level, true, () -> {
                              level.m_7471_(pos, false);
                              sendBlockUpdatesToClient(level, pos);
                           });
                        }
                     }
                  });
               }

               // Only the first matching etching counts, even if the player has several.
               EtchingHelper.getEtchings(player, EtchingGearAttributes.MANA_BARRIER_AP_DAMAGE)
                  .stream()
                  .findFirst()
                  .ifPresent(
                     stack -> {
                        // Damage is ability power times the etching value; for example, ability
                        // power 10 with an etching value of 0.5 gives 5 damage per target.
                        float apDamage = AbilityPowerHelper.getAbilityPower(player) * stack.getValue();
                        List<LivingEntity> targets = new ArrayList<>();
                        // Targets are gathered with the same radius r used for the shell, so
                        // scaling the area also widens the damage range.
                        EntityHelper.getEntitiesInRange(
                           level, player.m_20182_(), r, EntityHelper.VAULT_TARGET_SELECTOR, targets
                        );

                        for (LivingEntity target : targets) {
                           // Each hit runs inside both ActiveFlags guards, AP outermost and AOE
                           // inside it, with the player as the damage source.
                           ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> target.m_6469_(DamageSource.m_19344_(player), apDamage)));
                        }
                     }
                  );
               level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.MANA_SHIELD, SoundSource.PLAYERS, 0.2F, 1.0F);
               player.m_6330_(ModSounds.MANA_SHIELD, SoundSource.PLAYERS, 0.2F, 1.0F);
               // Success, with the cooldown delayed by the barrier duration.
               return Ability.ActionResult.successCooldownDelayed(this.durationTicks);
            }
         )
         .orElse(Ability.ActionResult.fail());
   }

   // On the next server tick, re-sends the changed chunk to every player tracking it.
   private static void sendBlockUpdatesToClient(ServerLevel serverLevel, BlockPos placePos) {
      ChunkPos chunkPos = new ChunkPos(placePos);
      serverLevel.m_142572_().m_6937_(new TickTask(serverLevel.m_142572_().m_129921_() + 1, () -> {
         serverLevel.m_7726_()
            .f_8325_
            .m_183262_(chunkPos, false)
            .forEach(
               player -> {
                  serverLevel.m_6522_(chunkPos.f_45578_, chunkPos.f_45579_, ChunkStatus.f_62326_, true);
                  ((AccessorChunkMap)serverLevel.m_7726_().f_8325_)
                     .callUpdateChunkTracking(player, chunkPos, new MutableObject(), false, true);
               }
            );
         serverLevel.m_7726_().m_8450_(placePos);
      }));
   }

   @Override
   public void writeBits(BitBuffer buffer) {
      // Superclass data comes first, then radius, then duration; readBits must consume the fields
      // in this same order.
      super.writeBits(buffer);
      Adapters.INT.writeBits(this.radius, buffer);
      Adapters.INT.writeBits(this.durationTicks, buffer);
   }

   @Override
   public void readBits(BitBuffer buffer) {
      super.readBits(buffer);
      // An unreadable value falls back to 0.
      this.radius = Adapters.INT.readBits(buffer).orElse(0);
      this.durationTicks = Adapters.INT.readBits(buffer).orElse(0);
   }

   @Override
   public Optional<CompoundTag> writeNbt() {
      return super.writeNbt()
         .map(
            nbt -> {
               // These key names must match the ones readNbt and readJson look up.
               Adapters.INT.writeNbt(this.radius).ifPresent(t -> nbt.m_128365_("radius", t));
               Adapters.INT.writeNbt(this.durationTicks).ifPresent(t -> nbt.m_128365_("durationTicks", t));
               return nbt;
            }
         );
   }

   @Override
   public void readNbt(CompoundTag nbt) {
      super.readNbt(nbt);
      // A missing or unreadable key leaves the field at 0.
      this.radius = Adapters.INT.readNbt(nbt.m_128423_("radius")).orElse(0);
      this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(0);
   }

   @Override
   public Optional<JsonObject> writeJson() {
      return super.writeJson()
         .map(
            json -> {
               Adapters.INT.writeJson(this.radius).ifPresent(e -> json.add("radius", e));
               Adapters.INT.writeJson(this.durationTicks).ifPresent(e -> json.add("durationTicks", e));
               return json;
            }
         );
   }

   @Override
   public void readJson(JsonObject json) {
      super.readJson(json);
      // A missing JSON key also yields 0, as in readNbt.
      this.radius = Adapters.INT.readJson(json.get("radius")).orElse(0);
      this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(0);
   }
}
