/*
 * Extends the earthquake ability with a chance to stun each creature its blast hits, and adds two
 * settings that travel with the inherited ones. The superclass drives the waves and calls
 * triggerExplosion for each contact point. This override damages each target and rolls a stun for
 * it, then applies the chest-loot etching, the sound and the particles. The stun fields are
 * appended after the superclass data in every serialized form, so each write and read pair must
 * keep the same order.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.util.EffectInstances;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EarthquakeTremorAbility extends EarthquakeAbility {
   /**
    * Probability per hit target, clamped to 0..1 when rolled; 0.25 stuns about one target in four.
    */
   private float stunChance;
   /**
    * Stun length in ticks; the NBT and JSON readers default it to 30, which is 1.5 seconds at 20
    * ticks per second.
    */
   private int stunDurationTicks;

   public EarthquakeTremorAbility(
      int learnLevel,
      int cost,
      int regretCost,
      int cooldown,
      float manaCost,
      float radius,
      float percentAttackDamageDealt,
      float knockbackStrengthMultiplier,
      int delayTicks,
      int waves,
      int wavesDelayTicks,
      float blockDestructionChance,
      float blockReplacementChance,
      float stunChance,
      int stunDurationTicks
   ) {
      super(
         learnLevel,
         cost,
         regretCost,
         cooldown,
         manaCost,
         radius,
         percentAttackDamageDealt,
         knockbackStrengthMultiplier,
         delayTicks,
         waves,
         wavesDelayTicks,
         blockDestructionChance,
         blockReplacementChance
      );
      this.stunChance = stunChance;
      this.stunDurationTicks = stunDurationTicks;
   }

   /**
    * Leaves both stun fields at zero until one of the read methods fills them.
    */
   public EarthquakeTremorAbility() {
   }

   public float getStunChance() {
      return this.stunChance;
   }

   public int getStunDurationTicks() {
      return this.stunDurationTicks;
   }

   /**
    * Hook read by the superclass; this variant always answers true.
    */
   @Override
   protected boolean isRippleInward() {
      return true;
   }

   @Override
   public void triggerExplosion(ServerPlayer player, Vec3 contactPos, boolean firstWave) {
      List<LivingEntity> multiTargets = this.getTargetEntities(player.f_19853_, player, contactPos);
      float attackDamage = this.getAttackDamage(player);
      DamageSource damageSource = DamageSource.m_19344_(player);
      float radius = this.getRadius(player);

      for (LivingEntity targetEntity : multiTargets) {
         if (!targetEntity.m_6673_(damageSource)) {
            // Takes the root of the squared distance to the contact point, which getDamageModifier
            // turns into a scale factor on attackDamage together with the adjusted radius.
            float entityDist = (float)Math.sqrt(targetEntity.m_20275_(contactPos.f_82479_, contactPos.f_82480_, contactPos.f_82481_));
            float distanceModifier = getDamageModifier(radius, entityDist);
            // The hurt call is nested inside both flag guards, but the stun roll below sits
            // outside them, so a target can be stunned whether or not the damage runs.
            ActiveFlags.IS_AP_ATTACKING
               .runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> targetEntity.m_6469_(damageSource, attackDamage * distanceModifier)));
            // nextFloat lies in [0,1), so a clamped chance of 0 never stuns and 1 always does;
            // out-of-range settings are pinned to those ends first.
            if (player.f_19853_.f_46441_.nextFloat() < Mth.m_14036_(this.stunChance, 0.0F, 1.0F)) {
               targetEntity.m_7292_(EffectInstances.stunning(this.stunDurationTicks));
            }
         }
      }

      // Only the first chest-loot etching on the player is used; with none, no chests are broken.
      EtchingHelper.getEtchings(player, EtchingGearAttributes.EARTHQUAKE_CHEST_LOOT).stream().findFirst().ifPresent(stack -> this.breakChests(player, contactPos, radius, stack.getValue()));
      // A null player argument means the sound goes to every nearby listener, the caster included.
      player.f_19853_.m_6263_(null, contactPos.f_82479_, contactPos.f_82480_, contactPos.f_82481_, SoundEvents.f_144108_, SoundSource.BLOCKS, 0.7F, 0.45F);
      if (player.f_19853_ instanceof ServerLevel serverLevel) {
         showExplosionParticles(serverLevel, contactPos, radius, false);
         // Dust count grows with the radius but never drops below 8: radius 3 gives 6, raised to
         // 8, while radius 10 gives 20. The sideways spread is 35% of the radius.
         serverLevel.m_8767_(
            ParticleTypes.f_123797_,
            contactPos.f_82479_,
            contactPos.f_82480_ + 0.2F,
            contactPos.f_82481_,
            Math.max(8, (int)(radius * 2.0F)),
            radius * 0.35,
            0.1,
            radius * 0.35,
            0.02
         );
      }
   }

   @Override
   public void writeBits(BitBuffer buffer) {
      // Stun fields follow the superclass data, so readBits must consume them in the same order.
      super.writeBits(buffer);
      Adapters.FLOAT.writeBits(this.stunChance, buffer);
      Adapters.INT.writeBits(this.stunDurationTicks, buffer);
   }

   @Override
   public void readBits(BitBuffer buffer) {
      super.readBits(buffer);
      // A missing value throws here, unlike the NBT and JSON readers, which fall back to defaults.
      this.stunChance = Adapters.FLOAT.readBits(buffer).orElseThrow();
      this.stunDurationTicks = Adapters.INT.readBits(buffer).orElseThrow();
   }

   @Override
   public Optional<CompoundTag> writeNbt() {
      return super.writeNbt().map(nbt -> {
         Adapters.FLOAT.writeNbt(this.stunChance).ifPresent(t -> nbt.m_128365_("stunChance", t));
         Adapters.INT.writeNbt(this.stunDurationTicks).ifPresent(t -> nbt.m_128365_("stunDurationTicks", t));
         return nbt;
      });
   }

   @Override
   public void readNbt(CompoundTag nbt) {
      super.readNbt(nbt);
      // Absent keys give a zero stun chance, so the ability never stuns, and a 30-tick stun.
      this.stunChance = Adapters.FLOAT.readNbt(nbt.m_128423_("stunChance")).orElse(0.0F);
      this.stunDurationTicks = Adapters.INT.readNbt(nbt.m_128423_("stunDurationTicks")).orElse(30);
   }

   @Override
   public Optional<JsonObject> writeJson() {
      return super.writeJson().map(json -> {
         Adapters.FLOAT.writeJson(this.stunChance).ifPresent(e -> json.add("stunChance", e));
         Adapters.INT.writeJson(this.stunDurationTicks).ifPresent(e -> json.add("stunDurationTicks", e));
         return json;
      });
   }

   @Override
   public void readJson(JsonObject json) {
      super.readJson(json);
      this.stunChance = Adapters.FLOAT.readJson(json.get("stunChance")).orElse(0.0F);
      this.stunDurationTicks = Adapters.INT.readJson(json.get("stunDurationTicks")).orElse(30);
   }
}
