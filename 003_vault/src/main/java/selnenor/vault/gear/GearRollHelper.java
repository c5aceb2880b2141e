package selnenor.vault.gear;

import selnenor.vault.config.UniqueGearConfig;
import selnenor.vault.config.gear.VaultGearTierConfig;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GearRollHelper {
    public static final Random rand = new Random();

    /**
     * Identifies the gear. A unique (its UNIQUE_ITEM_KEY names an entry of the unique gear config)
     * also gets a model drawn from the entry's models and the entry's modifiers, each rolled from
     * the item's tier config at the stack's item level and added under its affix type.
     */
    public static void initializeGear(ItemStack stack, @Nullable Player player) {
        VaultGearData data = VaultGearData.read(stack);
        data.setState(VaultGearState.IDENTIFIED);

        Optional<UniqueGearConfig.Entry> unique = data.getFirstValue(ModGearAttributes.UNIQUE_ITEM_KEY)
                .flatMap(ModConfigs.UNIQUE_GEAR::getEntry);
        if (unique.isPresent()) {
            UniqueGearConfig.Entry entry = unique.get();
            // Jewel uniques have no models and keep the jewel's look.
            if (entry.getModels() != null) {
                entry.getModels().getRandom(rand).ifPresent(model -> data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, model));
            }

            // Items without a tier config roll no modifiers; an identifier the config lacks is skipped.
            VaultGearTierConfig.getConfig(stack).ifPresent(cfg -> entry.getModifierIdentifiers().forEach((type, ids) -> {
                for (ResourceLocation id : ids) {
                    rollModifier(cfg.getTierGroup(id), data.getItemLevel()).ifPresent(modifier -> data.addModifier(type, modifier));
                }
            }));
        }

        data.write(stack);
    }

    /** A modifier of the group, from a tier drawn by weight among those of the level; none without such tiers. */
    private static Optional<VaultGearModifier<?>> rollModifier(@Nullable VaultGearTierConfig.ModifierTierGroup group, int level) {
        if (group == null) {
            return Optional.empty();
        }

        WeightedList<VaultGearTierConfig.ModifierOutcome<?>> outcomes = new WeightedList<>();
        List<VaultGearTierConfig.ModifierTier<?>> tiers = group.getModifiersForLevel(level);
        tiers.forEach(tier -> outcomes.add(new VaultGearTierConfig.ModifierOutcome<>(tier, group), tier.getWeight()));
        return outcomes.getRandom(rand).map(outcome -> outcome.makeModifier(rand));
    }
}
