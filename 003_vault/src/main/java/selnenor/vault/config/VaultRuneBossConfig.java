/*
 * Holds the JSON-backed settings for the rune boss fight: a fight limit, the scavenger tasks that
 * hand out boss runes, and three abilities (shield, wave blast, revive) that unlock at rune
 * thresholds. reset fills every field with defaults. Only @Expose fields are serialized, and the
 * ability blocks sit under capitalized keys. Callers pass the current rune count to each
 * get...Settings method. Each returns empty when its block is null, disabled or below its
 * threshold, and otherwise builds a BossRuneModifiers settings object from the block's values.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import selnenor.vault.VaultMod;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.objective.scavenger.ChestScavengerTask;
import selnenor.vault.core.vault.objective.scavenger.CoinStacksScavengerTask;
import selnenor.vault.core.vault.objective.scavenger.MobScavengerTask;
import selnenor.vault.core.vault.objective.scavenger.ScavengeTask;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.data.tile.TilePredicate;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.world.BossEvent;
import net.minecraft.world.item.ItemStack;

public class VaultRuneBossConfig extends Config {
   @Expose
   private int maxFights = 1;
   @Expose
   private List<ScavengeTask> tasks;
   @Expose
   @SerializedName("Shield")
   private VaultRuneBossConfig.ShieldAbility shield;
   @Expose
   @SerializedName("WaveBlast")
   private VaultRuneBossConfig.WaveBlastAbility waveBlast;
   @Expose
   @SerializedName("Revive")
   private VaultRuneBossConfig.ReviveAbility revive;

   @Override
   public String getName() {
      return "vault_rune_boss";
   }

   public List<ScavengeTask> getTasks() {
      // Returns the stored list itself rather than a copy, so a caller that edits it changes this
      // config.
      return this.tasks;
   }

   @Override
   protected void reset() {
      this.maxFights = 1;
      this.tasks = new ArrayList<>();
      // Four default tasks: wooden chests, living chests, coin stacks and mobs, each at 0.5. The
      // chest and coin entries carry weight 8. An unparseable tile id falls back to
      // PartialTile.ERROR, but the mob group at the fourth task uses orElseThrow, so a bad entity
      // predicate makes reset throw.
      this.tasks
         .add(
            new ChestScavengerTask(
               TilePredicate.of("the_vault:wooden_chest", true).orElse(PartialTile.ERROR),
               0.5,
               VaultMod.id("gui/scav/wooden_chest"),
               new WeightedList().add(new ChestScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.0, 16777215), 8)
            )
         );
      this.tasks
         .add(
            new ChestScavengerTask(
               TilePredicate.of("the_vault:living_chest", true).orElse(PartialTile.ERROR),
               0.5,
               VaultMod.id("gui/scav/living_chest"),
               new WeightedList().add(new ChestScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.0, 16777215), 8)
            )
         );
      this.tasks
         .add(
            new CoinStacksScavengerTask(
               0.5, VaultMod.id("gui/scav/coin_stacks"), new WeightedList().add(new CoinStacksScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.0, 16777215), 8)
            )
         );
      this.tasks
         .add(
            new MobScavengerTask(
               0.5, VaultMod.id("gui/scav/mob"), 16777215, new MobScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.0,
               List.of(EntityPredicate.of("@the_vault:mobs", true).orElseThrow()))
            )
         );
      // The default thresholds rise from 20 to 40 to 60 runes, so the shield unlocks first, then
      // the wave blast, then revive.
      this.shield = new VaultRuneBossConfig.ShieldAbility();
      this.shield.enabled = true;
      this.shield.requiredRunes = 20;
      this.shield.cooldownTicks = 200;
      this.shield.durationTicks = 100;
      this.shield.bossBarColor = "WHITE";
      this.shield.particleRadius = 2.5F;
      this.shield.cooldownReductionPerHaste = 0.1;
      this.waveBlast = new VaultRuneBossConfig.WaveBlastAbility();
      this.waveBlast.enabled = true;
      this.waveBlast.requiredRunes = 40;
      this.waveBlast.cooldownTicks = 220;
      this.waveBlast.radius = 30.0F;
      this.waveBlast.damageMultiplier = 1.0F;
      this.waveBlast.cooldownReductionPerHaste = 0.1;
      this.waveBlast.knockbackStrength = 0.45F;
      this.revive = new VaultRuneBossConfig.ReviveAbility();
      this.revive.enabled = true;
      this.revive.requiredRunes = 60;
      this.revive.additionalRunesPerStack = 20;
      // Zero leaves revive stacks uncapped, because getReviveSettings only clamps when the value
      // is positive.
      this.revive.maxStacks = 0;
      this.revive.healthPercent = 1.0F;
      this.revive.invulnerabilityTicks = 60;
   }

   public Optional<BossRuneModifiers.ShieldAbilitySettings> getShieldSettings(int runes) {
      // The threshold is inclusive: with the default of 20, a count of 20 enables the shield and
      // 19 does not. The color string is parsed again on every call.
      return this.shield != null && this.shield.enabled && runes >= this.shield.requiredRunes
         ? Optional.of(
            new BossRuneModifiers.ShieldAbilitySettings(
               this.shield.cooldownTicks, this.shield.durationTicks, this.parseColor(this.shield.bossBarColor), this.shield.particleRadius, this.shield.cooldownReductionPerHaste
            )
         )
         : Optional.empty();
   }

   private BossEvent.BossBarColor parseColor(String name) {
      try {
         // Upper-casing with Locale.ROOT lets "white" or "White" match the constant whatever the
         // default locale is. Any name that matches no constant becomes WHITE instead of failing
         // the fight.
         return BossEvent.BossBarColor.valueOf(name.toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException e) {
         return BossEvent.BossBarColor.WHITE;
      }
   }

   public Optional<BossRuneModifiers.WaveBlastAbilitySettings> getWaveBlastSettings(int runes) {
      // Uses the same inclusive gate as the shield and passes the remaining fields through
      // unchanged.
      return this.waveBlast != null && this.waveBlast.enabled && runes >= this.waveBlast.requiredRunes
         ? Optional.of(
            new BossRuneModifiers.WaveBlastAbilitySettings(
               this.waveBlast.cooldownTicks,
               this.waveBlast.radius,
               this.waveBlast.damageMultiplier,
               this.waveBlast.cooldownReductionPerHaste,
               this.waveBlast.knockbackStrength
            )
         )
         : Optional.empty();
   }

   public Optional<BossRuneModifiers.ReviveAbilitySettings> getReviveSettings(int runes) {
      if (this.revive == null || !this.revive.enabled || runes < this.revive.requiredRunes) {
         return Optional.empty();
      } else {
         // one stack for reaching the threshold, plus one per additional block of runes; maxStacks <= 0 means uncapped
         int extraRunes = runes - this.revive.requiredRunes;
         // Example with defaults 60 and 20: 105 runes gives 45 extra, and 1 + 45 / 20 = 3 stacks.
         // Math.max keeps the divisor at least 1, so a zero or negative per-stack value grants one
         // stack per extra rune instead of dividing by zero.
         int stacks = 1 + extraRunes / Math.max(1, this.revive.additionalRunesPerStack);
         if (this.revive.maxStacks > 0) {
            // With MaxStacks set to 2, the 3 stacks from the example above are clamped to 2.
            stacks = Math.min(stacks, this.revive.maxStacks);
         }

         return stacks <= 0
            ? Optional.empty()
            : Optional.of(new BossRuneModifiers.ReviveAbilitySettings(stacks, this.revive.healthPercent, this.revive.invulnerabilityTicks));
      }
   }

   public int getMaxFights() {
      return this.maxFights;
   }

   /**
    * Revive block read by getReviveSettings. Enabled, RequiredRunes, AdditionalRunesPerStack and
    * MaxStacks decide whether revive applies and how many stacks it gets, while HealthPercent and
    * InvulnerabilityTicks are copied as they stand.
    */
   private static class ReviveAbility {
      @Expose
      @SerializedName("Enabled")
      private boolean enabled;
      @Expose
      @SerializedName("RequiredRunes")
      private int requiredRunes;
      @Expose
      @SerializedName("AdditionalRunesPerStack")
      private int additionalRunesPerStack;
      @Expose
      @SerializedName("MaxStacks")
      private int maxStacks;
      @Expose
      @SerializedName("HealthPercent")
      private float healthPercent;
      @Expose
      @SerializedName("InvulnerabilityTicks")
      private int invulnerabilityTicks;
   }

   /**
    * Shield block read by getShieldSettings. BossBarColor names a BossEvent.BossBarColor constant
    * and is matched case-insensitively. Enabled and RequiredRunes only gate the ability, and the
    * other fields go into ShieldAbilitySettings.
    */
   private static class ShieldAbility {
      @Expose
      @SerializedName("Enabled")
      private boolean enabled;
      @Expose
      @SerializedName("RequiredRunes")
      private int requiredRunes;
      @Expose
      @SerializedName("CooldownTicks")
      private int cooldownTicks;
      @Expose
      @SerializedName("DurationTicks")
      private int durationTicks;
      @Expose
      @SerializedName("BossBarColor")
      private String bossBarColor;
      @Expose
      @SerializedName("ParticleRadius")
      private float particleRadius;
      @Expose
      @SerializedName("CooldownReductionPerHaste")
      private double cooldownReductionPerHaste;
   }

   /**
    * Wave blast block read by getWaveBlastSettings. Enabled and RequiredRunes only gate the
    * ability. The other five fields go into WaveBlastAbilitySettings in the order they are
    * declared here.
    */
   private static class WaveBlastAbility {
      @Expose
      @SerializedName("Enabled")
      private boolean enabled;
      @Expose
      @SerializedName("RequiredRunes")
      private int requiredRunes;
      @Expose
      @SerializedName("CooldownTicks")
      private int cooldownTicks;
      @Expose
      @SerializedName("Radius")
      private float radius;
      @Expose
      @SerializedName("DamageMultiplier")
      private float damageMultiplier;
      @Expose
      @SerializedName("CooldownReductionPerHaste")
      private double cooldownReductionPerHaste;
      @Expose
      @SerializedName("KnockbackStrength")
      private float knockbackStrength;
   }
}
