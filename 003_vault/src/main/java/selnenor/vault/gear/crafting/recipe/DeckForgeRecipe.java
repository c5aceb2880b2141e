/*
 * Builds and displays forge recipes of the DECK type, whose output is either a card deck or a deck
 * socket. A card deck is given a configured deck id and a generated deck. A deck socket is run
 * through vault loot initialization, both when crafted and when previewed. Crafting is blocked
 * below level 50. Recipes that have a discovery task in the deck crafting config also need the
 * deck research and that recipe's discovery, checked on the server through world data and on the
 * client through synced discovered entries. Tooltips show the socket range, discovery progress and
 * a layout preview.
 */
package selnenor.vault.gear.crafting.recipe;

import selnenor.vault.client.data.ClientDeckRecipeTaskData;
import selnenor.vault.client.data.ClientDiscoveredEntriesData;
import selnenor.vault.client.util.ClientScheduler;
import selnenor.vault.config.recipe.DeckCraftingRecipesConfig;
import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.container.oversized.OverSizedItemStack;
import selnenor.vault.core.card.modifier.deck.DeckModifier;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.DeckSocketItem;
import selnenor.vault.research.StageManager;
import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.NamedTaskRenderer;
import selnenor.vault.util.LootInitialization;
import selnenor.vault.util.StringUtils;
import selnenor.vault.world.data.DeckRecipeTaskData;
import selnenor.vault.world.data.PlayerResearchesData;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DeckForgeRecipe extends VaultForgeRecipe {
   /**
    * Stays "decks" unless the four-argument constructor sets it; writeAdditional and
    * readAdditional carry it between sides.
    */
   @Getter
   private String tab = "decks";

   public DeckForgeRecipe(ResourceLocation id, ItemStack output) {
      super(ForgeRecipeType.DECK, id, output);
   }

   public DeckForgeRecipe(ResourceLocation id, ItemStack output, List<ItemStack> inputs) {
      super(ForgeRecipeType.DECK, id, output, inputs);
   }

   public DeckForgeRecipe(ResourceLocation id, ItemStack output, List<ItemStack> inputs, String tab) {
      // Runs the input-list constructor first, so the assignment below replaces the "decks"
      // default.
      this(id, output, inputs);
      this.tab = tab;
   }

   @Override
   protected void writeAdditional(FriendlyByteBuf buffer) {
      // Writes the tab as a string after the base class data; readAdditional must read it back at
      // the same point in the buffer or later fields shift.
      buffer.m_130070_(this.tab);
   }

   @Override
   protected void readAdditional(FriendlyByteBuf buffer) {
      this.tab = buffer.m_130277_();
   }

   @Override
   public ItemStack createOutput(List<OverSizedItemStack> consumed, ServerPlayer crafter, int vaultLevel) {
      // The base class builds the stack; the branches below only finish card decks and deck
      // sockets and return any other item as it is.
      ItemStack stack = super.createOutput(consumed, crafter, vaultLevel);
      if (stack.m_150930_(ModItems.CARD_DECK)) {
         RandomSource random = JavaRandom.ofNanoTime();
         String deckId = CardDeckItem.getId(stack);
         // Because && binds tighter than ||, the id is replaced when it is missing, or when the
         // config does not know it and the stack holds no deck yet. For example, an unknown id on
         // a stack that already holds a deck is kept.
         if (deckId == null || !ModConfigs.CARD_DECK.has(deckId) && !CardDeckItem.hasCardDeck(stack)) {
            CardDeckItem.setId(stack, ModConfigs.CARD_DECK.getFirst());
         }

         if (!CardDeckItem.hasCardDeck(stack)) {
            // The lambda needs an effectively final variable, and stack itself is reassigned in
            // the deck-socket branch.
            ItemStack finalStack = stack;
            ModConfigs.CARD_DECK.generate(CardDeckItem.getId(stack), random).ifPresent(deck -> {
               // This runs only if the config produced a deck for the id; otherwise the stack
               // keeps its id but gets neither a deck nor a version.
               CardDeckItem.setVersion(finalStack, 1);
               CardDeckItem.setCardDeck(finalStack, deck);
            });
         }
      } else if (stack.m_150930_(ModItems.DECK_SOCKET)) {
         // The returned stack replaces the crafted one, so whatever initialization produces is
         // what the player receives.
         stack = LootInitialization.initializeVaultLoot(stack, vaultLevel);
      }

      return stack;
   }

   @Override
   public void addCraftingDisplayTooltip(ItemStack result, List<Component> out) {
      super.addCraftingDisplayTooltip(result, out);
      if (result.m_150930_(ModItems.CARD_DECK)) {
         out.add(TextComponent.f_131282_);
         String deckId = CardDeckItem.getId(result);
         // This mirrors the fallback in createOutput, so the preview shows the deck the crafted
         // item would get. If the config has no ids, deckId stays null.
         if (deckId == null && !ModConfigs.CARD_DECK.getIds().isEmpty()) {
            deckId = ModConfigs.CARD_DECK.getFirst();
         }

         ModConfigs.CARD_DECK.getSocketRange(deckId).ifPresent(range -> {
            // A range of 3 to 3 prints "Socket Count: 3", and a range of 2 to 5 prints "Socket
            // Count: 2 - 5".
            if (range.getMin() == range.getMax()) {
               out.add(new TextComponent("Socket Count: " + range.getMin()));
            } else {
               out.add(new TextComponent("Socket Count: " + range.getMin() + " - " + range.getMax()));
            }
         });
         DeckCraftingRecipesConfig config = ModConfigs.DECK_CRAFTING_RECIPES;
         // The unlock line appears only for recipes whose config entry has a discovery task. A
         // missing config entry counts as having no task.
         if (config.getConfigRecipe(this.getId()).map(r -> r.getDiscoveryTask() != null).orElse(false)) {
            out.add(TextComponent.f_131282_);
            // Progress comes from client data; when target and current are present they print as
            // whole numbers, such as "3/10 name". With no client data at all, the task is built
            // from config and named instead.
            ClientDeckRecipeTaskData.get(this.getId()).ifPresentOrElse(payload -> {
               if (payload.progress() != null) {
                  out.add(
                     new TextComponent("Unlocked by: ")
                        .m_7220_(
                           new TextComponent(
                                 payload.progress().getCurrent().longValue() + "/" + payload.progress().getTarget().longValue() + " " + payload.name()
                              )
                              .m_130940_(ChatFormatting.GRAY)
                        )
                  );
               } else {
                  out.add(new TextComponent("Unlocked by: ").m_7220_(new TextComponent(payload.name()).m_130940_(ChatFormatting.GRAY)));
               }
            }, () -> this.addFallbackTaskDescription(out));
         }

         // Uses the possibly substituted deckId, so an output without an id previews the first
         // configured deck.
         CardDeckItem.appendLayoutPreview(deckId, out, true);
      } else if (result.m_150930_(ModItems.DECK_SOCKET)) {
         DeckModifier<?> modifier = DeckSocketItem.getDeckModifier(result).orElse(null);
         if (modifier != null) {
            modifier.addText(out, out.size(), TooltipFlag.Default.NORMAL, ClientScheduler.INSTANCE.getTick());
         }
      }
   }

   @Override
   public ItemStack getDisplayOutput(int vaultLevel) {
      if (this.output.m_150930_(ModItems.DECK_SOCKET)) {
         // Copies the stored output so that loot initialization for the preview does not change
         // the recipe's own output stack.
         ItemStack stack = this.output.m_41777_();
         if (DeckSocketItem.getDeckModifier(stack).isEmpty()) {
            stack = LootInitialization.initializeVaultLoot(stack, vaultLevel);
         }

         return stack;
      } else {
         return super.getDisplayOutput(vaultLevel);
      }
   }

   @Override
   public boolean canCraft(Player player, int level) {
      // Below level 50 nothing from this recipe type can be crafted, whatever the research or
      // discovery state.
      if (level < 50) {
         return false;
      } else {
         DeckCraftingRecipesConfig config = ModConfigs.DECK_CRAFTING_RECIPES;
         // No config entry, or an entry without a discovery task, means the recipe is open to
         // everyone from level 50 on.
         if (config.getConfigRecipe(this.getId()).map(recipe -> recipe.getDiscoveryTask() == null).orElse(true)) {
            return true;
         } else if (player instanceof ServerPlayer serverPlayer) {
            // Without a server, neither the research data nor the discovery data can be read, so
            // crafting is refused.
            if (serverPlayer.m_20194_() == null) {
               return false;
            } else {
               // Both the deck research and this recipe's own discovery are required; either one
               // alone returns false.
               boolean researched = PlayerResearchesData.get(serverPlayer.m_183503_())
                  .getResearches(serverPlayer)
                  .isResearched(config.getDeckResearchName());
               return researched && DeckRecipeTaskData.get(serverPlayer.m_20194_()).hasDiscovered(serverPlayer, this.getId());
            }
         } else {
            // A Player that is not a ServerPlayer is the client side; it relies only on the
            // discovered recipes synced to the client.
            return ClientDiscoveredEntriesData.DeckRecipes.hasDiscovered(this.getId());
         }
      }
   }

   @Override
   public List<Component> getDisabledText() {
      // The result is empty once the deck research is done in the StageManager research tree;
      // otherwise it holds a single "Requires:" line naming that research in title case.
      List<Component> out = new ArrayList<>();
      String deckId = CardDeckItem.getId(this.output);
      if (deckId == null && !ModConfigs.CARD_DECK.getIds().isEmpty()) {
         deckId = ModConfigs.CARD_DECK.getFirst();
      }

      String deckName = deckId == null ? this.getId().m_135815_() : ModConfigs.CARD_DECK.getName(deckId).orElse(deckId);
      boolean hasResearch = StageManager.RESEARCH_TREE.isResearched(ModConfigs.DECK_CRAFTING_RECIPES.getDeckResearchName());
      if (!hasResearch) {
         out.add(
            new TextComponent("Requires: ")
               .m_7220_(
                  new TextComponent(StringUtils.convertToTitleCase(ModConfigs.DECK_CRAFTING_RECIPES.getDeckResearchName()))
                     .m_130940_(ChatFormatting.GRAY)
               )
         );
      }

      return out;
   }

   private void addFallbackTaskDescription(List<Component> out) {
      DeckCraftingRecipesConfig config = ModConfigs.DECK_CRAFTING_RECIPES;
      // A null config, or a recipe missing from it, gives the same "Progress unavailable" line, so
      // the tooltip always gets an unlock entry.
      if (config == null) {
         out.add(new TextComponent("Requires: Progress unavailable").m_130940_(ChatFormatting.GRAY));
      } else {
         config.getConfigRecipe(this.getId()).ifPresentOrElse(recipe -> {
            Task task = recipe.createDiscoveryTask();
            Component taskName = getTaskName(task);
            // The name is copied before it is colored gray, so a title component returned by the
            // task renderer is not restyled in place.
            out.add(new TextComponent("Unlocked by: ").m_7220_(taskName.m_6881_().m_130940_(ChatFormatting.GRAY)));
         }, () -> out.add(new TextComponent("Requires: Progress unavailable").m_130940_(ChatFormatting.GRAY)));
      }
   }

   private static Component getTaskName(Task task) {
      if (task == null) {
         return new TextComponent("Progress unavailable");
      } else if (task.getRenderer() instanceof NamedTaskRenderer named && named.getTitle() != null) {
         return named.getTitle();
      } else if (task.getId() != null) {
         return new TextComponent(task.getId());
      } else {
         // Derive a readable name from the class name, e.g. "KillMobTask" -> "Kill Mob"
         String simpleName = task.getClass().getSimpleName();
         // replace removes every "Task" in the spaced name, so "MineBlockTask" becomes "Mine Block
         // Task", then "Mine Block ", and trim leaves "Mine Block".
         return new TextComponent(simpleName.replaceAll("(?<=.)([A-Z])", " $1").replace("Task", "").trim());
      }
   }
}
