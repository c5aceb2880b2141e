package selnenor.vault.item;

import selnenor.vault.VaultMod;
import selnenor.vault.client.util.ClientScheduler;
import selnenor.vault.core.card.modifier.deck.DeckModifier;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.item.core.DataInitializationItem;
import selnenor.vault.item.render.core.ManualModelItem;
import selnenor.vault.item.render.core.ManualModelItemRenderer;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.IItemRenderProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Core item that can hold a deck modifier.
 */
public class DeckSocketItem extends Item implements ManualModelItem, DataInitializationItem {
   private static final String TAG_DECK_MODIFIER = "DeckModifier";
   private static final String TAG_MODIFIER_MODEL = "ModifierModel";
   private static final String TAG_MODIFIER_POOL = "Modifier";
   private static final String TAG_MODIFIER_ROLL = "ModifierRoll";

   public DeckSocketItem(ResourceLocation id, Properties properties) {
      super(properties);
      this.setRegistryName(id);
   }

   public Component m_7626_(ItemStack stack) {
      Optional<MutableComponent> comp = getDeckModifier(stack)
         .map(modifier -> new TextComponent(modifier.getName()).m_130948_(Style.f_131099_.m_178520_(modifier.getColour())));
      if (comp.isPresent()) {
         return comp.get();
      } else if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("ModifierModel")) {
         String modelId = stack.m_41783_().m_128461_("ModifierModel");
         return (Component)ModConfigs.DECK_MODIFIERS
            .getFromModel(modelId)
            .map(
               modifier -> new TextComponent(modifier.getName())
                  .m_130948_(Style.f_131099_.m_178520_(modifier.getColour()))
            )
            .orElse(super.m_7626_(stack).m_6881_());
      } else {
         return super.m_7626_(stack);
      }
   }

   public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
      if (level.m_5776_()) {
         return;
      }
      if (entity instanceof Player player) {
         if (getDeckModifier(stack).isPresent()) {
            return; // modifier already initialized
         }
         // Any of the three tags triggers this. initialize still needs the Modifier tag, so a
         // stack with only ModifierModel or ModifierRoll comes back unchanged.
         if (stack.m_41782_() && stack.m_41783_() != null && (stack.m_41783_().m_128441_("ModifierModel") || stack.m_41783_().m_128441_("Modifier") || stack.m_41783_().m_128441_("ModifierRoll"))) {
            initialize(stack, JavaRandom.ofNanoTime());
            // Sends the changed stack out so viewers see the newly stored modifier.
            player.f_36096_.m_38946_(); // refresh container
         }
      }
   }

   @Override
   public void initialize(ItemStack stack, RandomSource rand) {
      // don't initialize twice
      if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("DeckModifier")) {
         return;
      }
      if (!stack.m_41784_().m_128441_("Modifier")) {
         return; // no saved pool name, can't initialize
      }

      String modifierId = stack.m_41784_().m_128461_("Modifier");
      String rollId = stack.m_41784_().m_128441_("ModifierRoll") ? stack.m_41784_().m_128461_("ModifierRoll") : null;

      ModConfigs.DECK_MODIFIERS.getRandom(modifierId, rand).ifPresent(modifier -> {
         // The config entry is written to JSON and read back, and only the result is rolled and
         // populated. If either step yields nothing, the method returns and the pool and roll tags
         // stay on the stack for a later attempt.
         DeckModifier<?> copy = DeckModifier.ADAPTER.writeJson(modifier).flatMap(DeckModifier.ADAPTER::readJson).orElse(null);
         if (copy == null) return;

         // rollId is null when no ModifierRoll tag was saved, and it is passed on as null.
         copy.applyModifierRoll(rollId);
         copy.onPopulate(rand);
         setDeckModifier(stack, copy);

         // The pool and roll tags are cleared only after a modifier was picked. Together with the
         // DeckModifier tag, this stops a second roll.
         stack.m_41784_().m_128473_("Modifier");
         stack.m_41784_().m_128473_("ModifierRoll");
      });
   }

   @Override
   public void loadModels(Consumer<ModelResourceLocation> consumer) {
      // Any exception is logged and swallowed. Models accepted before it stay registered.
      try {
         ResourceManager resourceManager = Minecraft.m_91087_().m_91098_();

         // Use a set to track loaded models and avoid duplicates
         Set<String> loadedModels = new HashSet<>();

         // Get all JSON files in the deck cores model directory
         String targetPath = "models/item/deck_cores";
         resourceManager.m_6540_(targetPath, path -> path.endsWith(".json"))
                 .stream()
                 .filter(resourceLocation -> "the_vault".equals(resourceLocation.m_135827_()))
                 .map(resourceLocation -> {
                    // Convert full resource path to model resource location
                    String path = resourceLocation.m_135815_();
                    if (!path.startsWith("models/")) {
                       return null;
                    }

                    // Remove the directory prefix and .json extension
                    String modelPath = path.substring("models/item/".length())
                            .replace(".json", "");

                    return ResourceLocation.fromNamespaceAndPath(resourceLocation.m_135827_(), modelPath);
                 })
                 .filter(modelId -> modelId != null && loadedModels.add(modelId.toString()))
                 .forEach(modelId -> {
                    // Create and accept the model resource location
                    consumer.accept(new ModelResourceLocation(modelId + "#inventory"));
                    VaultMod.LOGGER.info("Loaded deck socket model: {}", modelId);
                 });
      } catch (Exception e) {
         VaultMod.LOGGER.error("Error loading deck socket models from directory", e);
      }
   }

   public ModelResourceLocation getModelLocation(ItemStack stack) {
      if (stack.m_41619_()) return null;

      // if stack has a model id, use it directly
      if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("ModifierModel")) {
         String modelId = stack.m_41783_().m_128461_("ModifierModel");
         return new ModelResourceLocation(modelId);
      }

      // otherwise, return model from modifier
      return getDeckModifier(stack).map(modifier -> {
         if (modifier.getModelId() != null) {
            return new ModelResourceLocation(modifier.getModelId());
         }
         return null;
      }).orElse(null);
   }

   public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltips, TooltipFlag isAdvanced) {
      getDeckModifier(stack).ifPresent(deckModifier -> {
         // The current tooltip size is passed so the modifier's lines follow the existing ones.
         deckModifier.addText(tooltips, tooltips.size(), isAdvanced, ClientScheduler.INSTANCE.getTick());
      });
   }

   public static Optional<DeckModifier<?>> getDeckModifier(ItemStack stack) {
      // Empty when the DeckModifier tag is absent. A tag that fails to read also gives empty.
      if (!stack.m_41782_() || stack.m_41783_() == null || !stack.m_41783_().m_128441_("DeckModifier")) {
         return Optional.empty();
      }
      return DeckModifier.ADAPTER.readNbt(stack.m_41783_().m_128469_("DeckModifier"));
   }

   public static void setDeckModifier(ItemStack stack, DeckModifier<?> deckModifier) {
      DeckModifier.ADAPTER.writeNbt(deckModifier).ifPresent(tag -> {
         stack.m_41784_().m_128365_("DeckModifier", tag);

         // save modifier model location
         if (deckModifier.getModelId() != null) {
            stack.m_41784_().m_128359_("ModifierModel", deckModifier.getModelId());
         }
      });
   }

   /**
    * Sets a pool name for the deck modifier, and the name of the modifier roll to map to the modifier to populate.
    *
    * @param stack       The item being set
    * @param modifierPoolName Name of the modifier pool to get a random modifier from
    * @param modifierRollName Name of the deck roll modifier to map to the modifier. Optional, null if not present.
    */
   public static void setModifierPool(ItemStack stack, String modifierPoolName, @Nullable String modifierRollName) {
      stack.m_41784_().m_128359_(TAG_MODIFIER_POOL, modifierPoolName);

      // A null or empty roll removes any roll already set. Calling this after setModifierRoll
      // therefore discards that roll.
      if (modifierRollName == null || modifierRollName.isEmpty()) {
         stack.m_41784_().m_128473_(TAG_MODIFIER_ROLL); // clear the roll if not provided
         return;
      }
      stack.m_41784_().m_128359_(TAG_MODIFIER_ROLL, modifierRollName);
   }

   /**
    * Sets a modifier pool to be generated on the deck modifier, without a roll name.
    *
    * @param stack                The item being set
    * @param modifierPoolName Name of the modifier pool to get a random modifier from
    */
   public static void setModifierPool(ItemStack stack, String modifierPoolName) {
      setModifierPool(stack, modifierPoolName, null);
   }

   /**
    * Sets the modifier roll to be used on the deck modifier. If {@link DeckSocketItem#setModifierPool(ItemStack, String, String)} was already called on this stack,
    * this modifier roll will be applied when {@link DeckModifier#applyModifierRoll(String)} is called.
    * This method can overwrite the roll that was previously written (if any).
    *
    * @param stack            The item being set
    * @param modifierRollName Name of the modifier roll to apply to the modifier
    */
   public static void setModifierRoll(ItemStack stack, @Nullable String modifierRollName) {
      // Null or empty clears the roll tag instead of storing an empty name.
      if (modifierRollName == null || modifierRollName.isEmpty()) {
         stack.m_41784_().m_128473_(TAG_MODIFIER_ROLL); // clear the roll if not provided
         return;
      }
      stack.m_41784_().m_128359_(TAG_MODIFIER_ROLL, modifierRollName);
   }

   public void m_6787_(CreativeModeTab category, NonNullList<ItemStack> items) {
      if (!this.m_41389_(category)) {
         return;
      }
      // Before configs load, the tab gets no entries.
      if (ModConfigs.isInitialized()) {
         Set<String> models = new HashSet<>();

         // Adds one stack per distinct model id across all modifiers and their roll variants. The
         // set is shared, so a variant reusing a base model adds no second stack.
         for (DeckModifier<?> modifier : ModConfigs.DECK_MODIFIERS.getValues().values()) {
            if (modifier.getModelId() == null) {
               continue;
            }

            ItemStack stack = new ItemStack(this);
            if (models.add(modifier.getModelId())) {
               stack.m_41784_().m_128359_(TAG_MODIFIER_MODEL, modifier.getModelId());
               items.add(stack);
            }

            modifier.getConfig().modifierRolls.values().stream()
                  .map(variant -> variant.modelId)
                  .filter(modelId -> modelId != null && models.add(modelId))
                  .forEach(modelId -> {
                     ItemStack variantStack = new ItemStack(this);
                     variantStack.m_41784_().m_128359_(TAG_MODIFIER_MODEL, modelId);
                     items.add(variantStack);
                  });
         }
      }
   }

   public void initializeClient(Consumer<IItemRenderProperties> consumer) {
      consumer.accept(new IItemRenderProperties() {
         public BlockEntityWithoutLevelRenderer getItemStackRenderer() {
            return ManualModelItemRenderer.INSTANCE;
         }
      });
   }
}
