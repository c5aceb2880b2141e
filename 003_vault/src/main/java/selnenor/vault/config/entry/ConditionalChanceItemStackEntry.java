/*
 * A chance-based item output that can swap in a different output depending on a gear item's
 * rarity, crafted flag and legendary flag. The entry itself is the default output, and
 * conditionalOutputs maps each Condition to an alternative ChanceItemStackEntry. The four-argument
 * createItemStack walks that map and uses the first matching condition's entry with its own chance
 * roll. If no condition matches, it falls back to the default. addCondition and adjustChance
 * return new instances rather than changing this one.
 */
package selnenor.vault.config.entry;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.gear.VaultGearRarity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

public class ConditionalChanceItemStackEntry extends ChanceItemStackEntry {
    @Expose
    private final Map<Condition, ChanceItemStackEntry> conditionalOutputs;

    public ConditionalChanceItemStackEntry(ItemStack stack, int min, int max, float chance) {
        super(stack, min, max, chance);
        this.conditionalOutputs = new HashMap<>();
    }

    public ConditionalChanceItemStackEntry(ChanceItemStackEntry defaultOutput) {
        super(defaultOutput.getMatchingStack(), defaultOutput.getMinCount(), defaultOutput.getMaxCount(), defaultOutput.getChance());
        this.conditionalOutputs = new HashMap<>();
    }

    public ConditionalChanceItemStackEntry(ChanceItemStackEntry defaultOutput, Map<Condition, ChanceItemStackEntry> conditionalOutputs) {
        super(defaultOutput.getMatchingStack(), defaultOutput.getMinCount(), defaultOutput.getMaxCount(), defaultOutput.getChance());
        this.conditionalOutputs = conditionalOutputs;
    }

    public ConditionalChanceItemStackEntry addCondition(Condition condition, ChanceItemStackEntry output) {
        // Copies the map so the receiver keeps its own conditions. Adding an equal Condition again
        // replaces the earlier output in the copy.
        Map<Condition, ChanceItemStackEntry> newConditions = new HashMap<>(this.conditionalOutputs);
        newConditions.put(condition, output);

        return new ConditionalChanceItemStackEntry(this, newConditions);
    }

    public ChanceItemStackEntry getDefaultOutput() {
        return this;
    }

    public Map<Condition, ChanceItemStackEntry> getConditionalOutputs() {
        return Collections.unmodifiableMap(this.conditionalOutputs);
    }

    @Override
    public ItemStack createItemStack(Random rand) {
        // nextFloat is in [0, 1). With a chance of 0.25, any roll of 0.25 or more yields an empty
        // stack, about three times in four. A chance of 1 always passes.
        if (rand.nextFloat() >= this.getChance()) {
            return ItemStack.f_41583_;
        }

        return super.createItemStack(rand);
    }

    @Override
    public ConditionalChanceItemStackEntry adjustChance(float chance) {
        // The new entry receives this entry's map object itself, not a copy.
        return new ConditionalChanceItemStackEntry(super.adjustChance(chance), this.conditionalOutputs);
    }

    public static class Condition {
        @Expose
        private final VaultGearRarity rarity;
        @Expose
        private final Boolean isCrafted;
        @Expose
        private final Boolean isLegendary;

        public Condition(VaultGearRarity rarity, Boolean isCrafted, Boolean isLegendary) {
            this.rarity = rarity;
            this.isCrafted = isCrafted;
            this.isLegendary = isLegendary;
        }

        public static Condition forRarity(VaultGearRarity rarity) {
            return new Condition(rarity, null, null);
        }

        public static Condition forCrafted(boolean isCrafted) {
            return new Condition(null, isCrafted, null);
        }

        public static Condition forLegendary(boolean isLegendary) {
            return new Condition(null, null, isLegendary);
        }

        public static Condition forAll(VaultGearRarity rarity, boolean isCrafted, Boolean isLegendary) {
            return new Condition(rarity, isCrafted, isLegendary);
        }

        /**
         * A null field acts as a wildcard. forRarity(r) matches r whether crafted and legendary
         * are true or false, and a Condition with all three fields null matches everything.
         */
        public boolean matches(VaultGearRarity rarity, boolean isCrafted, boolean isLegendary) {
            boolean rarityMatches = this.rarity == null || this.rarity == rarity;
            boolean craftedMatches = this.isCrafted == null || this.isCrafted == isCrafted;
            boolean legendaryMatches = this.isLegendary == null || this.isLegendary == isLegendary;

            return rarityMatches && craftedMatches && legendaryMatches;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Condition condition = (Condition) o;
            return Objects.equals(this.rarity, condition.rarity) && Objects.equals(this.isCrafted, condition.isCrafted) && Objects.equals(this.isLegendary, condition.isLegendary);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.rarity, this.isCrafted, this.isLegendary);
        }
    }

    public ItemStack createItemStack(Random rand, VaultGearRarity rarity, boolean isCrafted, boolean isLegendary) {
        // With no map present, this logs an error and falls back to the default output instead of
        // throwing.
        if (this.conditionalOutputs == null) {
            VaultMod.LOGGER.error("A critical error occurred and your item was not generated to prevent a server crash. One of your configs is wrong, likely your recycler!");
            return super.createItemStack(rand);
        }

        for (Map.Entry<Condition, ChanceItemStackEntry> entry : this.conditionalOutputs.entrySet()) {
            if (entry.getKey().matches(rarity, isCrafted, isLegendary)) {
                // The matching entry's own chance is rolled here, and createItemStackIgnoreChance
                // then builds the stack without rolling again. A failed roll returns empty instead
                // of trying later conditions or the default.
                if (rand.nextFloat() >= entry.getValue().getChance()) {
                    return ItemStack.f_41583_;
                }
                return entry.getValue().createItemStackIgnoreChance(rand);
            }
        }

        return super.createItemStack(rand);
    }
}
