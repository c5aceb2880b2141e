/*
 * Anvil recipe that etches vault gear. onSimpleCraft expects gear in the first input and an
 * ETCHING item in the second, and runs a chain of checks that each return false to reject. On
 * success it puts a modified result in the context output and puts off touching the inputs until
 * the result is taken. onRegisterJEI builds one preview anvil entry that pairs a common sword with
 * every configured etching that can be created.
 */
package selnenor.vault.recipe.anvil;

import selnenor.vault.config.gear.VaultEtchingConfig;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;

public class EtchingAnvilRecipe extends VanillaAnvilRecipe {

    @Override
    public boolean onSimpleCraft(AnvilContext context) {
        // not applied at a vanilla anvil block
        if (context.getBlockState().map(state -> state.m_60734_() instanceof AnvilBlock).orElse(false)) {
            return false;
        }

        ItemStack input = context.getInput()[0];
        ItemStack etching = context.getInput()[1];

        // only apply to gear items
        if (!(input.m_41720_() instanceof VaultGearItem gear)) {
            return false;
        }

        // only apply to etching items
        if (etching.m_41720_() != ModItems.ETCHING) {
            return false;
        }

        // make sure the item isn't already etched
        VaultGearData data = VaultGearData.read(input);
        if (data.hasAttribute(ModGearAttributes.ETCHING)) {
            return false;
        }

        // make sure the item is modifiable and is not unique
        if (!data.isModifiable() || data.getRarity().equals(VaultGearRarity.UNIQUE)) {
            return false;
        }

        // make sure the etching type exists in the config
        VaultGearData etchingData = VaultGearData.read(etching);
        // A missing ETCHING value becomes null and is rejected below, together with an etching id
        // that has no config entry.
        ResourceLocation etchingType = etchingData.getFirstValue(ModGearAttributes.ETCHING)
                .orElse(null);
        VaultEtchingConfig.EtchingEntry etchingConfig = ModConfigs.ETCHINGS.getEtchingConfig(etchingType);
        if (etchingType == null || etchingConfig == null) {
            return false;
        }

        // make sure the player has high enough greed level to apply this etching
        int greedRequired = etchingData.getFirstValue(ModGearAttributes.GREED_TIER).orElse(0);
        // The greed check runs only when the context holds a ServerPlayer; with no player, or a
        // player of another class, it is skipped and the craft can still go ahead.
        if (context.getPlayer().orElse(null) instanceof ServerPlayer player) {
            int greedLevel = PlayerGreedTreeData.get(player.m_183503_())
                    .getGreedTier(player);
            if (greedLevel < greedRequired) {
                return false;
            }
        }

        // make sure the gear is the right item group for this etching
        List<String> typeGroups = etchingConfig.getTypeGroups();
        // An empty group list means the etching fits every gear type; otherwise the gear's type
        // must belong to at least one named group.
        if (!typeGroups.isEmpty()) {
            VaultGearType type = gear.getGearType(input);
            boolean isGroup = typeGroups.stream()
                    .anyMatch(named -> ModConfigs.ETCHINGS.getGroup(named)
                            .contains(type));

            if (!isGroup) {
                return false;
            }
        }

        // All edits go to output, which is read and then written back with write; the gear data
        // read from input above is never written here.
        ItemStack output = input.m_41777_();
        VaultGearData outputData = VaultGearData.read(output);
        // UNIQUE rarity and the ETCHING attribute make both earlier checks fail on this result, so
        // it cannot be etched a second time.
        outputData.setRarity(VaultGearRarity.UNIQUE);
        outputData.createOrReplaceAttributeValue(ModGearAttributes.ETCHING, etchingType);
        outputData.createOrReplaceAttributeValue(ModGearAttributes.GREED_TIER, etchingData.getFirstValue(ModGearAttributes.GREED_TIER)
                .orElse(0) );
        etchingData.getModifiers(VaultGearModifier.AffixType.IMPLICIT)
                .forEach(modifier -> outputData.addModifier(VaultGearModifier.AffixType.IMPLICIT, modifier));
        outputData.write(output);

        context.setOutput(output);

        // consume one of each input when the result is taken
        context.onTake(context.getTake().append(() -> {
            context.getInput()[0].m_41774_(1);
            context.getInput()[1].m_41774_(1);
        }));

        return true;
    }

    @Override
    public void onRegisterJEI(IRecipeRegistration registry) {
        // Without loaded configs there are no etching ids or entries to preview, so nothing is
        // registered.
        if (!ModConfigs.isInitialized()) {
            return;
        }


        IVanillaRecipeFactory recipeFactory = registry.getVanillaRecipeFactory();

        // Parallel lists: entries at the same index form one preview of gear, etching and result.
        final List<ItemStack> primaryList = new ArrayList<>();
        final List<ItemStack> secondaryList = new ArrayList<>();
        final List<ItemStack> outputList = new ArrayList<>();

        ModConfigs.ETCHINGS.getEtchingIds().forEach(id -> {
            VaultEtchingConfig.EtchingEntry etchingConfig = ModConfigs.ETCHINGS.getEtchingConfig(id);
            if (etchingConfig != null) {
                // A new Random per id; an empty Optional skips only this id, because return leaves
                // the lambda, not the method.
                Optional<ItemStack> etchingOpt = EtchingItem.create(id, etchingConfig, new Random(), Integer.MAX_VALUE);
                if (etchingOpt.isEmpty()) {
                    return;
                }

                secondaryList.add(etchingOpt.get());

                // The preview always shows a COMMON sword, whatever type groups the etching
                // allows.
                ItemStack gear = new ItemStack(ModItems.SWORD);
                VaultGearData gearData = VaultGearData.read(gear);
                gearData.setRarity(VaultGearRarity.COMMON);
                gearData.write(gear);

                primaryList.add(gear);

                ItemStack output = gear.m_41777_();
                VaultGearData outputData = VaultGearData.read(output);
                outputData.setRarity(VaultGearRarity.UNIQUE);
                // Built the same way as in onSimpleCraft: UNIQUE rarity, the etching id, and the
                // etching's implicit modifiers added on top.
                outputData.createOrReplaceAttributeValue(ModGearAttributes.ETCHING, id);
                VaultGearData etchingData = VaultGearData.read(etchingOpt.get());
                etchingData.getModifiers(VaultGearModifier.AffixType.IMPLICIT)
                        .forEach(modifier -> outputData.addModifier(VaultGearModifier.AffixType.IMPLICIT, modifier));

                outputData.write(output);

                outputList.add(output);
            }
        });

        // All etchings share one anvil recipe entry, which is added only when at least one etching
        // was created.
        if (!outputList.isEmpty()) {
            registry.addRecipes(RecipeTypes.ANVIL, List.of(recipeFactory.createAnvilRecipe(primaryList, secondaryList, outputList)));
        }
    }

}
