package selnenor.vault.gear;

import selnenor.vault.VaultMod;
import selnenor.vault.config.gear.VaultCharmTierConfig;
import selnenor.vault.config.gear.VaultGearCraftingConfig;
import selnenor.vault.config.gear.VaultGearTierConfig;
import selnenor.vault.config.gear.VaultGearTypeConfig;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModSounds;
import selnenor.vault.item.gear.VaultCharmItem;
import selnenor.vault.item.gear.VaultUsesHelper;
import selnenor.vault.world.data.PlayerReputationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GodCharmRollHelper {
    public static final Random rand = new Random();
    public static final RandomSource randSrc = JavaRandom.ofNanoTime();

    private static final int ROLL_TIME = 120;
    private static final int ENTRIES_PER_ROLL = 50;

    // Available rarities for God Charms (excludes SCRAPPY and UNIQUE)
    private static final VaultGearRarity[] availableRarities = {
            VaultGearRarity.COMMON,
            VaultGearRarity.RARE,
            VaultGearRarity.EPIC,
            VaultGearRarity.OMEGA
    };

    public static void tickGearRoll(ItemStack stack, @Nullable Player player) {
        VaultGearData data = VaultGearData.read(stack);
        VaultGearRarity rarity = data.getRarity();

        // Regenerate rarity and god assignments only if the charm hasn't been identified yet
        if (data.getState() != VaultGearState.IDENTIFIED) {

            // Generate new rarity
            rarity = data.getFirstValue(ModGearAttributes.GEAR_ROLL_TYPE)
                    .flatMap(ModConfigs.VAULT_GEAR_TYPE_CONFIG::getRollPool)
                    .orElse(ModConfigs.VAULT_GEAR_TYPE_CONFIG.getDefaultRoll())
                    .getRandom(rand);

            // A final copy is needed for the lambda, because rarity is reassigned.
            final VaultGearRarity finalRolledRarity = rarity;
            // Any rolled rarity outside the four charm rarities is replaced by a uniform pick
            // among them.
            if (Arrays.stream(availableRarities).noneMatch(r -> r == finalRolledRarity)) {
                rarity = availableRarities[rand.nextInt(availableRarities.length)];
            }
            data.setRarity(rarity);
            List<VaultGod> gods = List.of(VaultGod.values());
            int randomIndex = rand.nextInt(gods.size());
            VaultGod selectedGod = gods.get(randomIndex);
            data.createOrReplaceAttributeValue(ModGearAttributes.CHARM_VAULT_GOD, selectedGod);
        }

        // Ensure we never use SCRAPPY or UNIQUE for model selection
        if (rarity == VaultGearRarity.SCRAPPY || rarity == VaultGearRarity.UNIQUE) {
            rarity = VaultGearRarity.COMMON; // Fallback to COMMON
            data.setRarity(rarity);
        }

        // Now get the models based on the CURRENT stored values.
        ResourceLocation id = ModDynamicModels.VaultGodCharms.getModel(data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD)
                .orElse(VaultGod.IDONA), rarity).getId();

        // GEAR_MODEL sets the item's appearance.
        data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, id);
        // This writes every tick so the stored rarity, god and model stay in step.
        data.write(stack);
    }


    /**
     * Once the state is IDENTIFIED, tickGearRoll stops rerolling rarity and god.
     */
    public static void initializeGodCharm(ItemStack stack, @Nullable Player player) {
        VaultGearData data = VaultGearData.read(stack);

        // Mark as identified before modifier generation
        data.setState(VaultGearState.IDENTIFIED);

        // Get the god that was rolled
        Optional<VaultGod> godOpt = data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD);

        // Fallback if god wasn't set during rolling
        if (godOpt.isEmpty()) {
            List<VaultGod> gods = List.of(VaultGod.values());
            VaultGod fallbackGod = gods.get(rand.nextInt(gods.size()));
            data.createOrReplaceAttributeValue(ModGearAttributes.CHARM_VAULT_GOD, fallbackGod);

            // Update the model to use the fallback god
            ResourceLocation id = ModDynamicModels.VaultGodCharms.getModel(fallbackGod, data.getRarity()).getId();
            data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, id);

            VaultMod.LOGGER.warn("Had to generate fallback god for charm during initialization");
        }

        // All modifiers are now treated as PREFIXES, so only set prefix slots
        int prefixSlots = getPrefixSlotsForRarity(data.getRarity());

        // These slot counts must be written to the stack before modifier generation, because
        // generation reads the stack again.
        data.createOrReplaceAttributeValue(ModGearAttributes.PREFIXES, prefixSlots);
        data.createOrReplaceAttributeValue(ModGearAttributes.SUFFIXES, 0); // No suffixes for charms

        // Get god reputation BEFORE generating modifiers so we can use it for scaling
        int godLevel = 0;
        if (player != null) {
            Optional<VaultGod> finalGodOpt = data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD);
            if (finalGodOpt.isPresent()) {
                godLevel = PlayerReputationData.getReputation(player.m_142081_(), finalGodOpt.get());

                // The reputation is stored on the stack, and modifier generation reads it back
                // from there for scaling.
                VaultCharmItem.setGodReputation(stack, godLevel);
            }
        }

        // Write the identified state and slot counts
        data.write(stack);

        // Now generate the actual modifiers (data is already identified)
        generateGodCharmModifiers(stack, player);

        // Charms start with a fixed number of uses
        VaultUsesHelper.setUses(stack, 30);
    }

    private static void generateGodCharmModifiers(ItemStack stack, @Nullable Player player) {
        VaultGearData data = VaultGearData.read(stack);
        VaultCharmTierConfig cfg = ModConfigs.VAULT_CHARM;

        // Charms that are not modifiable keep their existing modifiers.
        if (!data.isModifiable()) {
            return;
        }

        // Use the god that was assigned during charm initialization
        Optional<VaultGod> godOpt = data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD);

        // This should never happen since god is set during initialization, but just in case
        if (godOpt.isEmpty()) {
            VaultMod.LOGGER.warn("Charm missing god attribution during modifier generation");
            return;
        }

        VaultGod god = godOpt.get();

        final int itemLevel = data.getItemLevel();

        // Get god reputation for scaling
        int godLevel = VaultCharmItem.getGodReputation(stack);

        // With no PREFIXES value the slot count is 0, so the loop adds nothing.
        final int prefixSlots = data.getFirstValue(ModGearAttributes.PREFIXES).orElse(0);

        // Clear any existing modifiers first - ALL modifiers are stored as PREFIXES
        List<VaultGearModifier<?>> existingModifiers = new ArrayList<>(data.getModifiers(VaultGearModifier.AffixType.PREFIX));
        // The list is copied first because modifiers are removed while iterating.
        for (VaultGearModifier<?> modifier : existingModifiers) {
            data.removeModifier(modifier);
        }

        Set<String> usedModifierGroups = new HashSet<>();
        int modifiersAdded = 0;
        int attempts = 0;
        // Rejected modifiers use up attempts too. An OMEGA charm has 4 slots and 12 attempts, and
        // it can end up with fewer than 4 modifiers.
        int maxAttempts = prefixSlots * 3;

        while (modifiersAdded < prefixSlots && attempts < maxAttempts) {
            attempts++;

            // Get a random modifier that doesn't collide with existing modifier groups
            Optional<VaultGearModifier<?>> modifierOptional = getRandomModifierWithoutGroupCollision(cfg, god, itemLevel, rand, usedModifierGroups);

            if (modifierOptional.isPresent()) {
                VaultGearModifier<?> modifier = modifierOptional.get();

                // Add the modifier group to our used groups set before scaling
                if (modifier.getModifierGroup() != null && !modifier.getModifierGroup().isEmpty()) {
                    // The group is recorded before the proficiency check below, so a modifier that
                    // gets rejected still blocks its group from later picks.
                    usedModifierGroups.add(modifier.getModifierGroup());
                }

                // Scale modifier values based on god reputation (using godLevel + 1 for 1-based scaling)
                VaultGearModifier<?> scaledModifier = modifier.getAttribute().scaleValue(modifier, godLevel + 1);
                if (scaledModifier == null) {
                    scaledModifier = modifier; // a value that does not scale is kept as rolled
                }

                // Preserve modifier metadata from the original
                scaledModifier.setRolledTier(modifier.getRolledTier());
                // The scaled modifier takes its tier, group, identifier and categories from the
                // rolled one. The allowed check below reads the scaled modifier's identifier.
                scaledModifier.setModifierGroup(modifier.getModifierGroup());
                scaledModifier.setModifierIdentifier(modifier.getModifierIdentifier());
                modifier.getCategories().forEach(scaledModifier::addCategory);

                // Use the ProficiencyStep method from VaultGearCraftingConfig to check if modifier is allowed
                if (VaultGearCraftingConfig.ProficiencyStep.isModifierAllowed(stack, scaledModifier.getModifierIdentifier())) {
                    // ALL modifiers are added as PREFIXES for God Charms
                    data.addModifier(VaultGearModifier.AffixType.PREFIX, scaledModifier);
                    modifiersAdded++;
                }
            } else {
                // No more valid modifiers available
                break;
            }
        }

        data.write(stack);
    }

    private static Optional<VaultGearModifier<?>> getRandomModifierWithoutGroupCollision(
            VaultCharmTierConfig cfg, VaultGod god, int level, Random random, Set<String> excludedGroups) {

        VaultGearTierConfig.AttributeGroup attributePool = cfg.getModifierGroup(god);
        if (attributePool == null || attributePool.isEmpty()) {
            return Optional.empty();
        }

        WeightedList<VaultGearTierConfig.ModifierOutcome<?>> outcomes = new WeightedList<>();

        attributePool.forEach(group -> {
            // Groups with an empty name are never excluded and can repeat.
            if (!group.getModifierGroup().isEmpty() && excludedGroups.contains(group.getModifierGroup())) {
                return; // Skip this group
            }

            group.getModifiersForLevel(level).forEach(tier ->
                    outcomes.add(new VaultGearTierConfig.ModifierOutcome<>(tier, group), tier.getWeight())
            );
        });

        // Picks are weighted by tier weight. The result is empty when no group has tiers for this
        // level, and that ends the caller's loop.
        return outcomes.getRandom(random).map(modifierOutcome -> modifierOutcome.makeModifier(random));
    }

    /**
     * Any rarity not listed gets 1 slot.
     */
    private static int getPrefixSlotsForRarity(VaultGearRarity rarity) {
        return switch (rarity) {
            case COMMON -> 1;
            case RARE -> 2;
            case EPIC -> 3;
            case OMEGA -> 4; // Highest rarity gets 4 max slots
            default -> 1;
        };
    }

    @Deprecated
    public static void tickToll(ItemStack stack, Player player, Consumer<ItemStack> onFinish) {
        Level world = player.m_183503_();
        CompoundTag rollTag = stack.m_41698_("RollHelper");
        int ticks = rollTag.m_128451_("RollTicks");
        int lastHit = rollTag.m_128451_("LastHit");
        double displacement = getDisplacement(ticks);
        
        // After ROLL_TIME ticks the callback runs before the roll tag is removed, and the roll
        // ends with the identification sound instead of a click.
        if (ticks >= ROLL_TIME) {
            onFinish.accept(stack);
            stack.m_41749_("RollHelper");
            world.m_5594_(null, player.m_142538_(), ModSounds.IDENTIFICATION_SFX,
                    SoundSource.PLAYERS, 0.3F, 1.0F);
            return;
        }

        // A sound plays each time the whole-entry displacement changes, so the clicks thin out as
        // the curve decelerates. The ticks == 0 check forces a click on the first tick, where the
        // displacement is 0 and would otherwise match a LastHit of 0.
        if ((int)displacement != lastHit || ticks == 0) {
            rollTag.m_128405_("LastHit", (int)displacement);
            world.m_5594_(null, player.m_142538_(), ModSounds.RAFFLE_SFX,
                    SoundSource.PLAYERS, 0.4F, 1.0F);
        }
        rollTag.m_128405_("RollTicks", ticks + 1);
    }

    // Decelerating displacement that peaks at ROLL_TIME, scaled to ENTRIES_PER_ROLL entries
    private static double getDisplacement(int tick) {
        // The curve is -t³/6 + c·t with c = ROLL_TIME²/2 = 7200. Its slope, c - t²/2, falls to
        // zero exactly at ROLL_TIME, so the roll slows to a stop. The divisor is the curve's value
        // at 120 (576000), which maps tick 120 to 50 entries. Tick 60 gives 396000·50/576000 ≈
        // 34.4.
        double c = ROLL_TIME * ROLL_TIME / 2.0;
        return (-tick*tick*tick / 6.0 + c*tick) * ENTRIES_PER_ROLL / (-ROLL_TIME*ROLL_TIME*ROLL_TIME / 6.0 + c*ROLL_TIME);
    }
}
