/*
 * Builds one config per sigil definition by calling readConfig, and looks these configs up by id.
 * Each config holds a list of level entries with monolith, rune boss, pool, xp, crate and brazier
 * settings. registerConfigs reads the definitions from ModConfigs.SIGIL_DEFINITIONS, while
 * getConfig reads from ModConfigs.SIGIL, so the returned map must be stored there before any
 * lookup succeeds. Three of LevelEntry's getters clamp their values at zero.
 */
package selnenor.vault.config.sigil;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.config.Config;
import selnenor.vault.config.entry.LevelEntryList;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.init.ModConfigs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class SigilConfig extends Config {
  private String key;

  /**
   * Requires SIGIL_DEFINITIONS to be loaded first; if it is null, the error is logged and an empty
   * map is returned. Each definition id maps to a new config named after it, and a repeated id
   * keeps only the last config put.
   */
  public static Map<String, SigilConfig> registerConfigs() {
    var map = new HashMap<String, SigilConfig>();

    if (ModConfigs.SIGIL_DEFINITIONS == null) {
      VaultMod.LOGGER.error("Sigil definitions config is not initialized!");
      return map;
    }

    ModConfigs.SIGIL_DEFINITIONS
        .getSigils()
        .forEach(
            definition ->
                map.put(
                    definition.getId(),
                    (SigilConfig) new SigilConfig(definition.getId()).readConfig()));

    return map;
  }

  /**
   * A null id, or an id absent from ModConfigs.SIGIL, gives an empty Optional.
   */
  public static Optional<SigilConfig> getConfig(@Nullable String id) {
    if (id == null) return Optional.empty();

    System.out.println(ModConfigs.SIGIL);
    return Optional.ofNullable(ModConfigs.SIGIL.get(id));
  }

  public SigilConfig(String key) {
    this.key = key;
  }

  @Override
  public String getName() {
    // Joins the key with the platform file separator, so key lvl1 gives sigils/lvl1 on Unix-like
    // systems.
    return "sigils%s%s".formatted(File.separator, key);
  }

  @Override
  protected void reset() {
    LEVELS = new LevelEntryList<>();

    // The default is a single level 0 entry. The arguments follow the constructor order, so the
    // elixir target multiplier 1.0f comes before extra xp and the xp multiplier.
    LEVELS.add(
        new LevelEntry(
            0,
            IntRoll.ofUniform(1, 2),
            IntRoll.ofConstant(5),
            VaultMod.id("default"),
            VaultMod.id("default"),
            1.0f,
            1f, // extra xp
            1f, // xp multiplier
            VaultMod.id("crate_tier"),
            3,
            VaultMod.id("brazier_new"),
            VaultMod.id("brazier_pillage"),
            VaultMod.id("brazier_lvl0")));
  }

  @Expose private LevelEntryList<LevelEntry> LEVELS;

  public LevelEntryList<LevelEntry> getLevels() {
    return this.LEVELS;
  }

  /**
   * Uses the entry LEVELS matches for the level, and otherwise falls back to the first entry in
   * the list.
   */
  public LevelEntry getLevel(int level) {
    return this.LEVELS.getForLevel(level).orElse(this.LEVELS.get(0));
  }

  public static class LevelEntry implements LevelEntryList.ILevelEntry {
    @Expose private final int level;
    @Expose @Getter private final IntRoll monolithTarget;
    @Expose @Getter private final IntRoll runeBossMinRunes;
    @Expose @Getter private final ResourceLocation bingoPool;
    @Expose @Getter private final ResourceLocation scavengerPool;
    @Expose private final float extraXp;
    @Expose @Getter private final float xpMultiplier;
    /**
     * Boxed so it can be null when the data omits it; the getter then treats it as 1.
     */
    @Expose private final Float elixirTargetMultiplier;
    @Getter @Expose private final ResourceLocation crateTierModifierId;
    @Getter @Expose private final ResourceLocation monolithModifiers;
    @Getter @Expose private final ResourceLocation monolithPillageModifiers;
    @Getter @Expose private final ResourceLocation monolithPillageLootTable;
    @Expose private final int extraCrateTiers;

    /**
     * The parameter order differs from the field order: elixirTargetMultiplier is sixth, ahead of
     * extraXp, so positional calls must follow this list.
     */
    public LevelEntry(
        int level,
        IntRoll monolithTarget,
        IntRoll runeBossMinRunes,
        ResourceLocation bingoPool,
        ResourceLocation scavengerPool,
        Float elixirTargetMultiplier,
        float extraXp,
        float xpMultiplier,
        ResourceLocation crateTierModifierId,
        int extraCrateTiers,
        ResourceLocation monolithModifiers,
        ResourceLocation monolithPillageModifiers,
        ResourceLocation monolithPillageLootTable) {
      this.level = level;
      this.monolithTarget = monolithTarget;
      this.runeBossMinRunes = runeBossMinRunes;
      this.bingoPool = bingoPool;
      this.scavengerPool = scavengerPool;
      this.extraXp = extraXp;
      this.xpMultiplier = xpMultiplier;
      this.elixirTargetMultiplier = elixirTargetMultiplier;
      this.crateTierModifierId = crateTierModifierId;
      this.extraCrateTiers = extraCrateTiers;
      this.monolithModifiers = monolithModifiers;
      this.monolithPillageModifiers = monolithPillageModifiers;
      this.monolithPillageLootTable = monolithPillageLootTable;
    }

    @Override
    public int getLevel() {
      return this.level;
    }

    public float getExtraXp() {
      // Negative values read as zero, so -2 gives 0.
      return Math.max(0, this.extraXp);
    }

    public float getElixirTargetMultiplier() {
      var mult = this.elixirTargetMultiplier == null ? 1f : this.elixirTargetMultiplier;

      return Math.max(0, mult);
    }

    public int getExtraCrateTiers() {
      return Math.max(0, this.extraCrateTiers);
    }
  }
}
