/*
 * Throws a grenade entity from a server player, with its damage, radius and duration worked out at
 * the moment of the throw from the player's stats and this ability's settings. doAction refuses
 * when an ability suppressor is nearby. Otherwise it computes damage through getAttackDamage and
 * radius through getRadius, launches the grenade along the player's view and plays two sounds. The
 * five settings round-trip through bit, NBT and JSON forms, each appended after the superclass
 * data.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.block.entity.AbilitySuppressorTileEntity;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.entity.entity.VaultGrenade;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.snapshot.AttributeSnapshotHelper;
import selnenor.vault.util.calc.AreaOfEffectHelper;
import selnenor.vault.util.damage.PlayerDamageHelper;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class GrenadeAbility extends InstantManaAbility {
   private float percentAttackDamageDealt;
   private float radius;
   private int duration;
   /**
    * Starts at 1.0 only for the no-argument constructor; every reader replaces it with 0.0 when
    * the value is missing.
    */
   private float throwPower = 1.0F;
   /**
    * Handed to the grenade on each throw; the shorter constructor leaves it false.
    */
   private boolean sticky;

   public GrenadeAbility(
      int learnLevel, int cost, int regretCost, int cooldown, float manaCost, float percentAttackDamageDealt, float radius, int duration, float throwPower
   ) {
      this(learnLevel, cost, regretCost, cooldown, manaCost, percentAttackDamageDealt, radius, duration, throwPower, false);
   }

   public GrenadeAbility(
      int learnLevel, int cost, int regretCost, int cooldown, float manaCost, float percentAttackDamageDealt, float radius, int duration, float throwPower, boolean sticky
   ) {
      super(learnLevel, cost, regretCost, cooldown, manaCost);
      this.percentAttackDamageDealt = percentAttackDamageDealt;
      this.radius = radius;
      this.duration = duration;
      this.throwPower = throwPower;
      this.sticky = sticky;
   }

   public GrenadeAbility() {
   }

   public float getPercentAttackDamageDealt() {
      return this.percentAttackDamageDealt;
   }

   public float getUnmodifiedRadius() {
      return this.radius;
   }

   /**
    * Non-living attackers get the raw radius; living ones have it adjusted for their
    * area-of-effect modifiers through the helper.
    */
   public float getRadius(Entity attacker) {
      float radius = this.getUnmodifiedRadius();
      return attacker instanceof LivingEntity livingAttacker ? AreaOfEffectHelper.adjustAreaOfEffect(livingAttacker, this, radius) : radius;
   }

   public int getDuration() {
      return this.duration;
   }

   public boolean isSticky() {
      return this.sticky;
   }

   /**
    * Base attack damage is raised by the summed percentage bonus, scaled by this ability's
    * percentage, then by the player's damage multiplier. Example: attack 10 with a 0.5 bonus gives
    * 15, at 0.8 dealt that becomes 12, and a multiplier of 1.0 leaves 12.
    */
   protected float getAttackDamage(ServerPlayer player) {
      float damage = (float)player.m_21133_(Attributes.f_22281_);
      float attackDamagePercentageIncrease = AttributeSnapshotHelper.getInstance()
         .getSnapshot(player)
         .getAttributeValue(ModGearAttributes.DAMAGE_INCREASE, VaultGearAttributeTypeMerger.floatSum());
      float attackDamageIncrease = damage * attackDamagePercentageIncrease;
      damage += attackDamageIncrease;
      damage *= this.getPercentAttackDamageDealt();
      damage *= PlayerDamageHelper.getDamageMultiplier(player, true, false);
      return damage;
   }

   @Override
   protected Ability.ActionResult doAction(SkillContext context) {
      return context.getSource().as(ServerPlayer.class).map(player -> {
         // The warning goes to the action bar and the ability fails, so no grenade is created.
         if (AbilitySuppressorTileEntity.hasAbilitySuppressorAround(player)) {
            player.m_5661_(new TextComponent("Ability Suppressor nearby").m_130940_(ChatFormatting.RED), true);
            return Ability.ActionResult.fail();
         } else {
            // Damage and radius are evaluated at throw time and passed to the grenade's
            // constructor.
            VaultGrenade grenade = new VaultGrenade(player.f_19853_, player, this.getAttackDamage(player), this.getRadius(player), this.getDuration());
            grenade.setSticky(this.isSticky());
            // Launches along the player's pitch and yaw with no extra tilt, using throwPower as
            // speed and zero inaccuracy.
            grenade.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, this.throwPower, 0.0F);
            // The grenade is spawned before the sounds play, and the result reports that the
            // cooldown starts immediately.
            player.f_19853_.m_7967_(grenade);
            player.f_19853_.m_6269_(null, player, SoundEvents.f_12473_, SoundSource.PLAYERS, 0.7F, 0.65F);
            player.f_19853_.m_6269_(null, player, SoundEvents.f_12376_, SoundSource.PLAYERS, 0.45F, 1.45F);
            return Ability.ActionResult.successCooldownImmediate();
         }
      }).orElse(Ability.ActionResult.fail());
   }

   public float getThrowPower() {
      return this.throwPower;
   }

   @Override
   public void writeBits(BitBuffer buffer) {
      super.writeBits(buffer);
      Adapters.FLOAT.writeBits(this.percentAttackDamageDealt, buffer);
      Adapters.FLOAT.writeBits(this.radius, buffer);
      // Duration uses the segmented int adapter in the bit form but plain INT in NBT and JSON, so
      // readBits must use the same segmented adapter.
      Adapters.INT_SEGMENTED_3.writeBits(this.duration, buffer);
      Adapters.FLOAT.writeBits(this.throwPower, buffer);
      Adapters.BOOLEAN.writeBits(this.sticky, buffer);
   }

   @Override
   public void readBits(BitBuffer buffer) {
      super.readBits(buffer);
      // Reads mirror the write order exactly; a missing value falls back to zero or false instead
      // of throwing.
      this.percentAttackDamageDealt = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
      this.radius = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
      this.duration = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
      this.throwPower = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
      this.sticky = Adapters.BOOLEAN.readBits(buffer).orElse(false);
   }

   @Override
   public Optional<CompoundTag> writeNbt() {
      return super.writeNbt().map(nbt -> {
         Adapters.FLOAT.writeNbt(this.percentAttackDamageDealt).ifPresent(t -> nbt.m_128365_("percentAttackDamageDealt", t));
         Adapters.FLOAT.writeNbt(this.radius).ifPresent(t -> nbt.m_128365_("radius", t));
         Adapters.INT.writeNbt(this.duration).ifPresent(t -> nbt.m_128365_("duration", t));
         Adapters.FLOAT.writeNbt(this.throwPower).ifPresent(t -> nbt.m_128365_("throwPower", t));
         Adapters.BOOLEAN.writeNbt(this.sticky).ifPresent(t -> nbt.m_128365_("sticky", t));
         return nbt;
      });
   }

   @Override
   public void readNbt(CompoundTag nbt) {
      super.readNbt(nbt);
      // Absent keys leave zero damage, radius, duration and throw power, and a grenade that is not
      // sticky.
      this.percentAttackDamageDealt = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAttackDamageDealt")).orElse(0.0F);
      this.radius = Adapters.FLOAT.readNbt(nbt.m_128423_("radius")).orElse(0.0F);
      this.duration = Adapters.INT.readNbt(nbt.m_128423_("duration")).orElse(0);
      this.throwPower = Adapters.FLOAT.readNbt(nbt.m_128423_("throwPower")).orElse(0.0F);
      this.sticky = Adapters.BOOLEAN.readNbt(nbt.m_128423_("sticky")).orElse(false);
   }

   @Override
   public Optional<JsonObject> writeJson() {
      return super.writeJson().map(json -> {
         Adapters.FLOAT.writeJson(this.percentAttackDamageDealt).ifPresent(e -> json.add("percentAttackDamageDealt", e));
         Adapters.FLOAT.writeJson(this.radius).ifPresent(e -> json.add("radius", e));
         Adapters.INT.writeJson(this.duration).ifPresent(e -> json.add("duration", e));
         Adapters.FLOAT.writeJson(this.throwPower).ifPresent(e -> json.add("throwPower", e));
         Adapters.BOOLEAN.writeJson(this.sticky).ifPresent(e -> json.add("sticky", e));
         return json;
      });
   }

   @Override
   public void readJson(JsonObject json) {
      super.readJson(json);
      // JSON uses the same defaults as NBT, so an entry without throwPower throws the grenade with
      // zero power rather than 1.0.
      this.percentAttackDamageDealt = Adapters.FLOAT.readJson(json.get("percentAttackDamageDealt")).orElse(0.0F);
      this.radius = Adapters.FLOAT.readJson(json.get("radius")).orElse(0.0F);
      this.duration = Adapters.INT.readJson(json.get("duration")).orElse(0);
      this.throwPower = Adapters.FLOAT.readJson(json.get("throwPower")).orElse(0.0F);
      this.sticky = Adapters.BOOLEAN.readJson(json.get("sticky")).orElse(false);
   }
}
