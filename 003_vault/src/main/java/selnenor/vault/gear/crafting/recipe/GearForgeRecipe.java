/*
 * Builds and displays forge recipes of the GEAR type, with a separate path when the output is a
 * unique shard. That shard shows as a plain stack in previews. It can be crafted only when the
 * player's relative proficiency reaches the maximum step, and crafting it rolls a random unique
 * gear entry from the "crafted" pool. Any other output comes from the base class, and a vault gear
 * item is then rebuilt by the gear crafting helper at the vault level.
 */
package selnenor.vault.gear.crafting.recipe;

import selnenor.vault.VaultMod;
import selnenor.vault.config.gear.VaultGearCraftingConfig;
import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.container.oversized.OverSizedItemStack;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.crafting.VaultGearCraftingHelper;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.util.LootInitialization;
import selnenor.vault.util.SidedHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GearForgeRecipe extends VaultForgeRecipe {
   public GearForgeRecipe(ResourceLocation id, ItemStack output) {
      super(ForgeRecipeType.GEAR, id, output);
   }

   public GearForgeRecipe(ResourceLocation id, ItemStack output, List<ItemStack> inputs) {
      super(ForgeRecipeType.GEAR, id, output, inputs);
   }

   public boolean usesLevel() {
      return true;
   }

   public ItemStack getDisplayOutput(int vaultLevel) {
      // The preview skips gear data entirely, because the real item is chosen at random only when
      // crafted.
      if (this.output.m_150930_(ModItems.UNIQUE_SHARD)) {
         return new ItemStack(ModItems.UNIQUE_SHARD);
      } else {
         ItemStack out = super.getDisplayOutput(vaultLevel);
         VaultGearData data = VaultGearData.read(out);
         // The preview is marked identified and given the vault level, so its tooltip can show
         // that level.
         data.setState(VaultGearState.IDENTIFIED);
         data.setItemLevel(vaultLevel);
         data.write(out);
         return out;
      }
   }

   public boolean canCraft(Player player, int level) {
      if (this.output != null && this.output.m_150930_(ModItems.UNIQUE_SHARD)) {
         int proficiency = SidedHelper.getPlayerProficiency(player);
         // Proficiency is scaled against the crafting level, so the same proficiency can reach the
         // top step at one level and fall short at another.
         float relProficiency = VaultGearCraftingConfig.calculateRelativeProficiency(proficiency, level);
         // Only the maximum step allows crafting; if no step matches the relative proficiency, the
         // result is false.
         return ModConfigs.VAULT_GEAR_CRAFTING_CONFIG.getProficiencyStep(relProficiency).map(VaultGearCraftingConfig.ProficiencyStep::isMax).orElse(false);
      } else {
         return super.canCraft(player, level);
      }
   }

   public List<Component> getDisabledText() {
      if (this.output.m_150930_(ModItems.UNIQUE_SHARD)) {
         List<VaultGearCraftingConfig.ProficiencyStep> steps = ModConfigs.VAULT_GEAR_CRAFTING_CONFIG.getProficiencySteps();
         // Treats the last configured step as the maximum, so the list must hold at least one step
         // or get(-1) throws.
         VaultGearCraftingConfig.ProficiencyStep maxStep = steps.get(steps.size() - 1);
         List<Component> sup = new ArrayList<>();
         sup.add(
            new TextComponent("Requires maximum proficiency (" + maxStep.getProficiencyName() + ") to craft ").m_130940_(ChatFormatting.RED)
         );
         return sup;
      } else {
         return super.getDisabledText();
      }
   }

   public ItemStack createOutput(List<OverSizedItemStack> consumed, ServerPlayer crafter, int vaultLevel) {
      if (this.output.m_150930_(ModItems.UNIQUE_SHARD)) {
         // A fresh stack is built from the rolled entry's item, ignoring the recipe's output and
         // the consumed stacks; if the pool yields no entry, an empty stack is returned.
         return ModConfigs.UNIQUE_GEAR
            .getRandomEntry(VaultMod.id("crafted"), JavaRandom.ofNanoTime())
            .<ItemStack>map(entry -> {
               entry.getModels();
               ItemStack outputStack = new ItemStack(entry.getItem());
               VaultGearData data = VaultGearData.read(outputStack);
               data.setItemLevel(vaultLevel);
               // These attributes are written into the gear data before loot initialization runs
               // on the stack, marking it as a unique roll from the entry's pool and naming the
               // crafter.
               data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_ROLL_TYPE, "Unique");
               data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_UNIQUE_POOL, entry.getId());
               data.createOrReplaceAttributeValue(ModGearAttributes.CRAFTED_BY, crafter.m_7755_().m_6111_());
               data.write(outputStack);
               // Initialization may return a different stack, so its result is what gets returned.
               outputStack = LootInitialization.initializeVaultLoot(outputStack, vaultLevel);
               return outputStack;
            })
            .orElse(ItemStack.f_41583_);
      } else {
         ItemStack stack = super.createOutput(consumed, crafter, vaultLevel);
         Item item = stack.m_41720_();
         if (item instanceof VaultGearItem gearItem) {
            // The base stack is only used to find the item; the helper builds a new stack for the
            // crafter at the vault level, so data on the base output is not carried over.
            return VaultGearCraftingHelper.doCraftGear(gearItem, crafter, vaultLevel, false);
         } else {
            return stack;
         }
      }
   }
}
