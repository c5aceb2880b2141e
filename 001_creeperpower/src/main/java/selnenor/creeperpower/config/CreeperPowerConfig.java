/*
 * Holds all tunables in a JSON file under config, read with Gson into a Values object that the
 * static accessors read. load creates the directory and writes a defaults file when none exists.
 * Otherwise it parses the file, migrates fields still holding old defaults, sanitizes every field
 * into range, and rewrites the file so it shows the clamped values. Any I/O or runtime failure
 * falls back to in-memory defaults. Accessors read the current values object, so a reload changes
 * what every later caller sees.
 */
package selnenor.creeperpower.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import selnenor.creeperpower.CreeperPowerMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CreeperPowerConfig {
    /**
     * Output is indented JSON with one field per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, resolved against the process working directory.
     */
    private static final Path CONFIG_PATH = Paths.get("config", "creeperpower.json");

    /**
     * Starts as defaults so accessors return usable values before the first load; load reassigns
     * it on each call.
     */
    private static Values values = new Values();

    public static void load() {
        try {
            // Does nothing when the directory already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                // A missing file gets a fresh defaults file and skips migration, since a new
                // Values already has configVersion 2.
                values = new Values();
                save();
                return;
            }

            // try-with-resources closes the reader before save reopens the same path for writing.
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                Values loaded = GSON.fromJson(reader, Values.class);
                // Gson yields null for an empty file, which falls back to defaults; keys absent
                // from the JSON keep their Values initializers.
                values = loaded == null ? new Values() : loaded;
            }
            // Migration must come before sanitize, because sanitize raises configVersion to at
            // least 2 and migrateDefaults would then return at once.
            values.migrateDefaults();
            values.sanitize();
            // Rewrites the file on every load, adding newly introduced keys and replacing
            // out-of-range values with their clamped ones.
            save();
        } catch (IOException | RuntimeException exception) {
            // Covers malformed JSON, which Gson reports as a runtime exception, and write
            // failures; if only save fails, the parsed values are discarded as well and the file
            // on disk is left as it was.
            CreeperPowerMod.LOGGER.error("Failed to load Creeper Power config, using defaults", exception);
            values = new Values();
        }
    }

    private static void save() throws IOException {
        // Sanitizes again so every written value is in range, including on the missing-file path,
        // where load skips sanitize.
        values.sanitize();
        // newBufferedWriter truncates an existing file, so its old content is replaced in full.
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(values, writer);
        }
    }

    public static Path getConfigPath() {
        return CONFIG_PATH;
    }

    public static int baseFePerCreeper() {
        return values.baseFePerCreeper;
    }

    public static double experimentalFeMultiplier() {
        return values.experimentalFeMultiplier;
    }

    public static int basicFePerCreeper() {
        // Alias of baseFePerCreeper: the basic tier gets the base amount unscaled.
        return baseFePerCreeper();
    }

    public static int experimentalFePerCreeper() {
        // With defaults, 500,000 × 1.0 = 500,000. A multiplier of 0 gives 0, which is raised to 1.
        // A product past int range saturates at Integer.MAX_VALUE before the long-to-int cast.
        return Math.max(1, (int) Math.min(Integer.MAX_VALUE, Math.round(baseFePerCreeper() * experimentalFeMultiplier())));
    }

    public static double basicFeMinMultiplier() {
        return values.basicFeMinMultiplier;
    }

    public static double basicFeMaxMultiplier() {
        return values.basicFeMaxMultiplier;
    }

    public static double reinforcedFeMinMultiplier() {
        return values.reinforcedFeMinMultiplier;
    }

    public static double reinforcedFeMaxMultiplier() {
        return values.reinforcedFeMaxMultiplier;
    }

    public static double experimentalFeMinMultiplier() {
        return values.experimentalFeMinMultiplier;
    }

    public static double experimentalFeMaxMultiplier() {
        return values.experimentalFeMaxMultiplier;
    }

    public static int basicEnergyCapacity() {
        return values.basicEnergyCapacity;
    }

    public static int reinforcedEnergyCapacity() {
        return values.reinforcedEnergyCapacity;
    }

    public static int experimentalEnergyCapacity() {
        return values.experimentalEnergyCapacity;
    }

    public static double pureGunpowderChance() {
        return values.pureGunpowderChance;
    }

    public static double experimentalPureGunpowderMultiplier() {
        return values.experimentalPureGunpowderMultiplier;
    }

    public static double basicPureGunpowderChance() {
        // Alias of pureGunpowderChance, with no tier multiplier.
        return pureGunpowderChance();
    }

    public static double experimentalPureGunpowderChance() {
        // With defaults, 0.10 × 2.0 = 0.20; a large multiplier is capped, for example 0.6 × 2.0 =
        // 1.2 becomes 1.0.
        return clamp(pureGunpowderChance() * experimentalPureGunpowderMultiplier(), 0.0D, 1.0D);
    }

    public static int experimentalPureGunpowderOneWeight() {
        return values.experimentalPureGunpowderOneWeight;
    }

    public static int experimentalPureGunpowderTwoWeight() {
        return values.experimentalPureGunpowderTwoWeight;
    }

    public static int experimentalPureGunpowderThreeWeight() {
        return values.experimentalPureGunpowderThreeWeight;
    }

    public static double basicDamageStageOneChance() {
        return values.basicDamageStageOneChance;
    }

    public static double basicDamageStageTwoChance() {
        return values.basicDamageStageTwoChance;
    }

    public static double basicFinalExplosionChance() {
        return values.basicFinalExplosionChance;
    }

    public static double experimentalDamageStageOneChance() {
        return values.experimentalDamageStageOneChance;
    }

    public static double experimentalDamageStageTwoChance() {
        return values.experimentalDamageStageTwoChance;
    }

    public static double experimentalFinalExplosionChance() {
        return values.experimentalFinalExplosionChance;
    }

    public static int basicExplosionPureGunpowderMin() {
        return values.basicExplosionPureGunpowderMin;
    }

    public static int basicExplosionPureGunpowderMax() {
        return values.basicExplosionPureGunpowderMax;
    }

    public static int experimentalExplosionPureGunpowderMin() {
        return values.experimentalExplosionPureGunpowderMin;
    }

    public static int experimentalExplosionPureGunpowderMax() {
        return values.experimentalExplosionPureGunpowderMax;
    }

    public static int nukeRadius() {
        return values.nukeRadius;
    }

    public static int energyTransferRate() {
        return values.energyTransferRate;
    }

    public static double basicCapsuleCaptureChance() {
        return values.basicCapsuleCaptureChance;
    }

    public static int capsuleCaptureTicks() {
        return values.capsuleCaptureTicks;
    }

    public static int cableTransferRate() {
        return values.cableTransferRate;
    }

    public static int cableCapacity() {
        // Applies sanitize's rule again on read; with defaults, max(256, 1024) = 1024.
        return Math.max(values.cableTransferRate, values.cableCapacity);
    }

    public static boolean botaniaExperimentalEntropinnyumCompat() {
        return values.botaniaExperimentalEntropinnyumCompat;
    }

    public static int botaniaEntropinnyumMana() {
        return values.botaniaEntropinnyumMana;
    }

    public static int botaniaEntropinnyumRange() {
        return values.botaniaEntropinnyumRange;
    }

    private static double clamp(double value, double min, double max) {
        // Expects min ≤ max; a NaN value passes through, since Math.min and Math.max both return
        // NaN for it.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Field names are the JSON keys, and the initializers are the defaults for new files, missing
     * keys and failed loads.
     */
    private static class Values {
        /**
         * Files below 2 go through migrateDefaults; every file written afterwards carries at least
         * 2.
         */
        private int configVersion = 2;
        private int baseFePerCreeper = 500_000;
        private double experimentalFeMultiplier = 1.0D;
        private double basicFeMinMultiplier = 0.8D;
        private double basicFeMaxMultiplier = 1.2D;
        private double reinforcedFeMinMultiplier = 1.0D;
        private double reinforcedFeMaxMultiplier = 1.0D;
        private double experimentalFeMinMultiplier = 0.4D;
        private double experimentalFeMaxMultiplier = 2.4D;
        private int basicEnergyCapacity = 1_000_000;
        private int reinforcedEnergyCapacity = 2_500_000;
        private int experimentalEnergyCapacity = 5_000_000;
        private double pureGunpowderChance = 0.10D;
        private double experimentalPureGunpowderMultiplier = 2.0D;
        /**
         * The three weights are only kept nonnegative with a nonzero total, so they need not sum
         * to 100.
         */
        private int experimentalPureGunpowderOneWeight = 70;
        private int experimentalPureGunpowderTwoWeight = 25;
        private int experimentalPureGunpowderThreeWeight = 5;
        private double basicDamageStageOneChance = 0.10D;
        private double basicDamageStageTwoChance = 0.10D;
        private double basicFinalExplosionChance = 0.10D;
        private double experimentalDamageStageOneChance = 0.20D;
        private double experimentalDamageStageTwoChance = 0.20D;
        private double experimentalFinalExplosionChance = 0.20D;
        private int basicExplosionPureGunpowderMin = 3;
        private int basicExplosionPureGunpowderMax = 6;
        private int experimentalExplosionPureGunpowderMin = 6;
        private int experimentalExplosionPureGunpowderMax = 12;
        private int nukeRadius = 4;
        private int energyTransferRate = 1_200;
        private double basicCapsuleCaptureChance = 0.50D;
        private int capsuleCaptureTicks = 40;
        private int cableTransferRate = 256;
        private int cableCapacity = 1_024;
        private boolean botaniaExperimentalEntropinnyumCompat = true;
        private int botaniaEntropinnyumMana = 6_500;
        private int botaniaEntropinnyumRange = 12;

        /**
         * Runs only for files below version 2: each listed field that still equals an old default
         * moves to the new default, and any other value is kept. For example, baseFePerCreeper
         * 50,000 becomes 500,000, but 60,000 stays. Exact double comparison matches because
         * parsing a literal such as 1.5 gives the same double as the constant.
         */
        private void migrateDefaults() {
            if (this.configVersion >= 2) {
                return;
            }

            if (this.baseFePerCreeper == 50_000) {
                this.baseFePerCreeper = 500_000;
            }
            if (this.experimentalFeMultiplier == 1.5D) {
                this.experimentalFeMultiplier = 1.0D;
            }
            if (this.basicFeMinMultiplier == 0.85D) {
                this.basicFeMinMultiplier = 0.8D;
            }
            if (this.basicFeMaxMultiplier == 1.15D) {
                this.basicFeMaxMultiplier = 1.2D;
            }
            if (this.reinforcedFeMinMultiplier == 0.95D) {
                this.reinforcedFeMinMultiplier = 1.0D;
            }
            if (this.reinforcedFeMaxMultiplier == 1.05D) {
                this.reinforcedFeMaxMultiplier = 1.0D;
            }
            if (this.basicEnergyCapacity == 200_000) {
                this.basicEnergyCapacity = 1_000_000;
            }
            if (this.experimentalEnergyCapacity == 500_000) {
                this.experimentalEnergyCapacity = 5_000_000;
            }
            if (this.basicDamageStageOneChance == 0.25D) {
                this.basicDamageStageOneChance = 0.10D;
            }
            if (this.basicDamageStageTwoChance == 0.25D) {
                this.basicDamageStageTwoChance = 0.10D;
            }
            if (this.experimentalDamageStageOneChance == 0.35D) {
                this.experimentalDamageStageOneChance = 0.20D;
            }
            if (this.experimentalDamageStageTwoChance == 0.35D) {
                this.experimentalDamageStageTwoChance = 0.20D;
            }

            // Stamping version 2 makes later loads skip migration, so a value later set back to an
            // old default is kept.
            this.configVersion = 2;
        }

        /**
         * Clamps each field in place. Each max is clamped against its already fixed min, so the
         * order of the lines matters: min 1.5 with max 1.0 ends as max 1.5.
         */
        private void sanitize() {
            // A configVersion above 2 is kept as is.
            this.configVersion = Math.max(2, this.configVersion);
            // A floor of 1 keeps the product in experimentalFePerCreeper positive before its own
            // floor.
            this.baseFePerCreeper = Math.max(1, this.baseFePerCreeper);
            this.experimentalFeMultiplier = Math.max(0.0D, this.experimentalFeMultiplier);
            this.basicFeMinMultiplier = Math.max(0.0D, this.basicFeMinMultiplier);
            this.basicFeMaxMultiplier = Math.max(this.basicFeMinMultiplier, this.basicFeMaxMultiplier);
            this.reinforcedFeMinMultiplier = Math.max(0.0D, this.reinforcedFeMinMultiplier);
            this.reinforcedFeMaxMultiplier = Math.max(this.reinforcedFeMinMultiplier, this.reinforcedFeMaxMultiplier);
            this.experimentalFeMinMultiplier = Math.max(0.0D, this.experimentalFeMinMultiplier);
            this.experimentalFeMaxMultiplier = Math.max(this.experimentalFeMinMultiplier, this.experimentalFeMaxMultiplier);
            this.basicEnergyCapacity = Math.max(1, this.basicEnergyCapacity);
            this.reinforcedEnergyCapacity = Math.max(1, this.reinforcedEnergyCapacity);
            this.experimentalEnergyCapacity = Math.max(1, this.experimentalEnergyCapacity);
            this.pureGunpowderChance = CreeperPowerConfig.clamp(this.pureGunpowderChance, 0.0D, 1.0D);
            this.experimentalPureGunpowderMultiplier = Math.max(0.0D, this.experimentalPureGunpowderMultiplier);
            this.experimentalPureGunpowderOneWeight = Math.max(0, this.experimentalPureGunpowderOneWeight);
            this.experimentalPureGunpowderTwoWeight = Math.max(0, this.experimentalPureGunpowderTwoWeight);
            this.experimentalPureGunpowderThreeWeight = Math.max(0, this.experimentalPureGunpowderThreeWeight);
            // An all-zero set restores 70/25/5. Because the sum is an int, weights large enough to
            // overflow also reset it: two at Integer.MAX_VALUE sum to -2.
            if (this.experimentalPureGunpowderOneWeight + this.experimentalPureGunpowderTwoWeight + this.experimentalPureGunpowderThreeWeight <= 0) {
                this.experimentalPureGunpowderOneWeight = 70;
                this.experimentalPureGunpowderTwoWeight = 25;
                this.experimentalPureGunpowderThreeWeight = 5;
            }
            this.basicDamageStageOneChance = CreeperPowerConfig.clamp(this.basicDamageStageOneChance, 0.0D, 1.0D);
            this.basicDamageStageTwoChance = CreeperPowerConfig.clamp(this.basicDamageStageTwoChance, 0.0D, 1.0D);
            this.basicFinalExplosionChance = CreeperPowerConfig.clamp(this.basicFinalExplosionChance, 0.0D, 1.0D);
            this.experimentalDamageStageOneChance = CreeperPowerConfig.clamp(this.experimentalDamageStageOneChance, 0.0D, 1.0D);
            this.experimentalDamageStageTwoChance = CreeperPowerConfig.clamp(this.experimentalDamageStageTwoChance, 0.0D, 1.0D);
            this.experimentalFinalExplosionChance = CreeperPowerConfig.clamp(this.experimentalFinalExplosionChance, 0.0D, 1.0D);
            this.basicExplosionPureGunpowderMin = Math.max(0, this.basicExplosionPureGunpowderMin);
            this.basicExplosionPureGunpowderMax = Math.max(this.basicExplosionPureGunpowderMin, this.basicExplosionPureGunpowderMax);
            this.experimentalExplosionPureGunpowderMin = Math.max(0, this.experimentalExplosionPureGunpowderMin);
            this.experimentalExplosionPureGunpowderMax = Math.max(this.experimentalExplosionPureGunpowderMin, this.experimentalExplosionPureGunpowderMax);
            // Held in 0..32; values outside that range are clamped to the nearest end.
            this.nukeRadius = Math.max(0, Math.min(32, this.nukeRadius));
            this.energyTransferRate = Math.max(1, this.energyTransferRate);
            this.basicCapsuleCaptureChance = CreeperPowerConfig.clamp(this.basicCapsuleCaptureChance, 0.0D, 1.0D);
            this.capsuleCaptureTicks = Math.max(1, this.capsuleCaptureTicks);
            this.cableTransferRate = Math.max(1, this.cableTransferRate);
            // Runs after the rate is raised to at least 1, so capacity ≥ rate ≥ 1 holds.
            this.cableCapacity = Math.max(this.cableTransferRate, this.cableCapacity);
            // Zero is allowed; BotaniaCompat returns early when the amount is zero or less.
            this.botaniaEntropinnyumMana = Math.max(0, this.botaniaEntropinnyumMana);
            // Held in 1..32, so the BotaniaCompat scan covers at most 65 × 65 × 65 = 274,625
            // positions.
            this.botaniaEntropinnyumRange = Math.max(1, Math.min(32, this.botaniaEntropinnyumRange));
        }
    }
}
