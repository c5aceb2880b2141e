/*
 * Implements a storage menu for a card binder block that pages the tile's stored cards through 38
 * display slots, narrowed by a free-text search and by colour, type and group filter sets. It also
 * holds a deck item slot and 54 deck card slots mirroring that deck's contents. Player slots are
 * added first (menu indices 0 to 35), then the deck input slot, the deck card slots and finally
 * the display slots. On the client, filter and page changes are applied locally and sent to the
 * server. The server recomputes the visible storage indices and pushes them back with an
 * increasing layout version, and the client keeps only newer layouts. Every insert or removal
 * compacts storage, so stored cards stay contiguous at the front of the tile inventory.
 */
package selnenor.vault.container;

import com.mojang.datafixers.util.Pair;

import selnenor.vault.block.entity.CardBinderTileEntity;
import selnenor.vault.container.inventory.CardDeckContainer;
import selnenor.vault.container.inventory.CardDeckContainerMenu;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardCondition;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardEntry;
import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.card.modifier.deck.ISlotModifier;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModSlotIcons;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.CardItem;
import selnenor.vault.network.message.ClientboundCardBinderSyncMessage;
import selnenor.vault.network.message.ServerboundCardBinderFilterMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class CardBinderContainer extends AbstractContainerMenu {
   /**
    * Binder block entity whose own inventory is the card storage; it also supplies the deck
    * inventory and the deck-change listener registry.
    */
   private final CardBinderTileEntity tile;
   private final Inventory playerInventory;
   /**
    * Zero-based page shown in the display slots, kept within 0 to total pages minus one by
    * showPage.
    */
   private int currentPage = 0;
   /**
    * Trimmed, lower-cased search text; empty means no text matching at all.
    */
   private String searchQuery = "";
   /**
    * The 38 display slots in creation order; position i on a page maps to visibleSlotIndices[page
    * * 38 + i].
    */
   private final List<CardBinderContainer.CardSlot> displaySlots = new ArrayList<>();
   /**
    * Filter values are stored lower-cased so add, remove and has lookups compare regardless of
    * case.
    */
   private final Set<String> activeColorFilters = new HashSet<>();
   private final Set<String> activeTypeFilters = new HashSet<>();
   private final Set<String> activeGroupFilters = new HashSet<>();
   /**
    * Tile inventory indices of the cards that pass the current search and filters, in ascending
    * storage order. On the client this is replaced by server layouts.
    */
   private final List<Integer> visibleSlotIndices = new ArrayList<>();
   /**
    * These ids are the ones handled by the button click override below: 0 goes back a page, 1 goes
    * forward.
    */
   public static final int BUTTON_PREVIOUS_PAGE = 0;
   public static final int BUTTON_NEXT_PAGE = 1;

   /**
    * Page count as last computed on the server; the client returns this value from getTotalPages
    * instead of recounting.
    */
   private int serverTotalPages = 1;
   /**
    * Counter attached to each sync message. The server increments it per send, and the client
    * rejects messages whose version is not greater than the one it holds.
    */
   private int layoutVersion = 0;

   /**
    * Slot creation order fixes the menu indices that quick-move relies on: 36 player slots, then
    * the deck slot, the deck card slots and the display slots. The deckWrapper and deckSlots field
    * initialisers run before this body, so initDeckInteraction can use them.
    */
   public CardBinderContainer(int id, Inventory playerInventory, CardBinderTileEntity tile) {
      super(ModContainers.CARD_BINDER_CONTAINER, id);
      this.tile = tile;
      this.playerInventory = playerInventory;
      this.deckSlotContainer = tile.getDeckInventory();
      this.deckListener = this::updateDeckSlots;
      // The tile calls updateDeckSlots through this listener whenever its deck inventory changes;
      // the listener is removed again in the override below.
      this.tile.addDeckListener(this.deckListener);

      this.initPlayerSlots();
      this.initDeckInteraction();
      this.initCardSlots();
      // Compaction before the first filter pass makes the visible indices and the trailing empty
      // slots line up with what showPage expects.
      this.compactStorage();
      // On the client this only sends an empty filter request to the server; on the server it
      // builds the visible list and maps page 0.
      this.applyFilter("");

      // Broadcasting only happens on the server side, where the side flag of the player's level is
      // false.
      if (!this.playerInventory.f_35978_.f_19853_.f_46443_) {
         this.m_38946_();
      }

      // Sends the initial layout with version 1; on the client this call returns at once.
      this.syncToClient();
   }

   @Override
   public void m_6877_(Player player) {
      // Unregistering the listener stops the tile from rebuilding slots in a menu that is no
      // longer in use.
      super.m_6877_(player);
      this.tile.removeDeckListener(this.deckListener);
   }

   /**
    * Adds the 36 player slots: three rows for inventory indices 9 to 35, then the hotbar (indices
    * 0 to 8) 58 pixels below the first row. Because they are added first, they occupy menu indices
    * 0 to 35, matching playerEnd in quick-move.
    */
   private void initPlayerSlots() {
      int invX = 58;
      int invY = 123;

      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            this.m_38897_(new TabSlot(this.playerInventory, col + row * 9 + 9, invX + col * 18, invY + row * 18));
         }
      }

      for (int col = 0; col < 9; col++) {
         this.m_38897_(new TabSlot(this.playerInventory, col, invX + col * 18, invY + 58));
      }
   }

   private void initCardSlots() {
      this.createDisplaySlots();
   }

   private void createDisplaySlots() {
      this.createSectionSlots(8, 4, 4, 0);
      this.createSectionSlots(98, 4, 4, 3);
   }

   /**
    * Adds a five-row grid of display slots and leaves out the single cell at skipRow and skipCol.
    * Each call yields 5 * 4 - 1 = 19 slots, so the two calls give 38, which matches slotsPerPage.
    * The fixed 50-pixel offset shifts the grid right, so the first section spans x 58 to 112 and
    * the second 148 to 202.
    */
   private void createSectionSlots(int startX, int columns, int skipRow, int skipCol) {
      for (int row = 0; row < 5; row++) {
         for (int col = 0; col < columns; col++) {
            if (row != skipRow || col != skipCol) {
               int x = startX + col * 18;
               int y = 18 + row * 18;
               // Slots start with container index -1 and stay unmapped until showPage assigns them
               // a storage index.
               CardBinderContainer.CardSlot slot = new CardBinderContainer.CardSlot(this.tile, -1, x + 50, y);
               slot.setActive(true);
               this.displaySlots.add(slot);
               this.m_38897_(slot);
            }
         }
      }
   }

   /**
    * Normalises the query (null becomes empty). On the client the request always asks for page 0
    * and the visible list is left untouched until the server layout arrives. On the server the
    * list is rebuilt and page 0 is mapped.
    */
   public void applyFilter(String query) {
      this.searchQuery = query == null ? "" : query.trim().toLowerCase();

      if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
         ModNetwork.CHANNEL
            .sendToServer(
               new ServerboundCardBinderFilterMessage(
                  this.f_38840_, this.searchQuery, this.activeColorFilters, this.activeTypeFilters, this.activeGroupFilters, 0
               )
            );
      } else {
         this.reloadVisibleCards();
         this.showPage(0);
      }
   }

   /**
    * Maps display slots to storage for one page. The page is clamped, so with 3 pages a request
    * for 5 shows page 2, and a request for -1 shows page 0. After the visible cards run out, the
    * remaining display slots are pointed at empty storage slots in order so cards can be dropped
    * there.
    */
   public void showPage(int page) {
      List<Integer> visibleIndices = this.getVisibleSlotIndices();
      int pageCount = this.getTotalPages();
      this.currentPage = Mth.m_14045_(page, 0, Math.max(0, pageCount - 1));
      int slotsPerPage = 38;
      int startIndex = this.currentPage * slotsPerPage;
      // Collected on every call; after compaction these are the trailing indices of the tile
      // inventory.
      List<Integer> emptySlots = new ArrayList<>();

      for (int i = 0; i < this.tile.m_6643_(); i++) {
         if (this.tile.m_8020_(i).m_41619_()) {
            emptySlots.add(i);
         }
      }

      int emptySlotIndex = 0;
      int displaySlotCount = Math.min(this.displaySlots.size(), slotsPerPage);

      // Visible cards first, then the remaining display slots point at empty storage slots
      for (int i = 0; i < displaySlotCount; i++) {
         CardBinderContainer.CardSlot displaySlot = this.displaySlots.get(i);
         int newContainerIndex = -1;
         boolean shouldBeActive = false;
         // Example with 40 visible cards on page 1: startIndex is 38, so display slots 0 and 1
         // show visible[38] and visible[39], and slots 2 to 37 take the first 36 empty storage
         // slots.
         if (startIndex + i < visibleIndices.size()) {
            int containerIndex = visibleIndices.get(startIndex + i);
            // An index from a server layout may exceed the local tile size; such a slot is left
            // unmapped and inactive.
            if (containerIndex >= 0 && containerIndex < this.tile.m_6643_()) {
               newContainerIndex = containerIndex;
               shouldBeActive = true;
            }
         } else if (emptySlotIndex < emptySlots.size()) {
            newContainerIndex = emptySlots.get(emptySlotIndex++);
            shouldBeActive = true;
         }

         displaySlot.setContainerIndex(newContainerIndex);
         displaySlot.setActive(shouldBeActive);
      }

      // Only reached if more than 38 display slots exist; any extra ones are unmapped and hidden.
      for (int i = displaySlotCount; i < this.displaySlots.size(); i++) {
         this.displaySlots.get(i).setContainerIndex(-1);
         this.displaySlots.get(i).setActive(false);
      }

      // The tile's level can be null, so it is checked before the server-side broadcast.
      if (this.tile.m_58904_() != null && !this.tile.m_58904_().f_46443_) {
         this.m_38946_();
      }
   }

   private List<Integer> getVisibleSlotIndices() {
      return this.visibleSlotIndices;
   }

   /**
    * On the server this also refreshes serverTotalPages, so a later sync reports the same count.
    */
   public int getTotalPages() {
      if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
         return this.serverTotalPages;
      } else {
         int totalPages = this.calculateTotalPages(this.getVisibleSlotIndices().size());
         this.serverTotalPages = totalPages;
         return totalPages;
      }
   }

   /**
    * Ceiling division with a floor of one page: 0 cards give 1, 38 give 1, and 39 give 2.
    */
   private int calculateTotalPages(int visibleCount) {
      int slotsPerPage = 38;
      if (visibleCount == 0) {
         return 1;
      } else {
         return (visibleCount + slotsPerPage - 1) / slotsPerPage;
      }
   }

   public int getCurrentPage() {
      return this.currentPage;
   }

   public boolean canGoToPage(int page) {
      return page >= 0 && page < this.getTotalPages();
   }

   /**
    * On the client the page is mapped locally at once for a responsive view, and the server is
    * told the same filters plus the new page. On the server the page is mapped and the layout is
    * pushed back to the player.
    */
   public void nextPage() {
      if (this.canGoToPage(this.currentPage + 1)) {
         int newPage = this.currentPage + 1;
         if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
            this.showPage(newPage);
            ModNetwork.CHANNEL
               .sendToServer(
                  new ServerboundCardBinderFilterMessage(
                     this.f_38840_, this.searchQuery, this.activeColorFilters, this.activeTypeFilters, this.activeGroupFilters, newPage
                  )
               );
         } else {
            this.showPage(newPage);
            this.syncToClient();
         }
      }
   }

   /**
    * Mirror of nextPage for the page before; nothing happens on page 0.
    */
   public void previousPage() {
      if (this.canGoToPage(this.currentPage - 1)) {
         int newPage = this.currentPage - 1;
         if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
            this.showPage(newPage);
            ModNetwork.CHANNEL
               .sendToServer(
                  new ServerboundCardBinderFilterMessage(
                     this.f_38840_, this.searchQuery, this.activeColorFilters, this.activeTypeFilters, this.activeGroupFilters, newPage
                  )
               );
         } else {
            this.showPage(newPage);
            this.syncToClient();
         }
      }
   }

   /**
    * Button ids from the screen: 0 and 1 match BUTTON_PREVIOUS_PAGE and BUTTON_NEXT_PAGE, and any
    * other id goes to the default handling.
    */
   public boolean m_6366_(Player player, int id) {
      if (id == 0) {
         this.previousPage();
         this.m_38946_();
         return true;
      } else if (id == 1) {
         this.nextPage();
         this.m_38946_();
         return true;
      } else {
         return super.m_6366_(player, id);
      }
   }

   /**
    * The menu stays valid as long as the tile accepts the player.
    */
   public boolean m_6875_(Player player) {
      return this.tile.m_6542_(player);
   }

   /**
    * Intercepts clicks that hold a card over an active display slot so exactly one card is stored
    * per click, whatever the carried count. Other clicks, including clicks without a card or on
    * other slots, take the default path.
    */
   @Override
   public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
      if (slotId >= 0 && slotId < this.f_38839_.size()) {
         Slot slot = this.f_38839_.get(slotId);
         ItemStack carried = this.m_142621_();
         if (slot instanceof CardBinderContainer.CardSlot cs
            && (cs.m_6659_() && !carried.m_41619_() && carried.m_41720_() instanceof CardItem)) {
            int containerIndex = cs.getContainerIndex();
            // An active display slot can still carry -1 or an index beyond the tile size, so the
            // range is checked before use.
            if (containerIndex >= 0 && containerIndex < this.tile.m_6643_()) {
               // The slot points at an empty storage index, so one card is copied there and
               // removed from the carried stack. If the stack is then empty, the carried stack is
               // cleared.
               if (this.tile.m_8020_(containerIndex).m_41619_()) {
                  ItemStack toPlace = carried.m_41777_();
                  toPlace.m_41764_(1);
                  this.tile.m_6836_(containerIndex, toPlace);
                  carried.m_41774_(1);
                  if (carried.m_41619_()) {
                     this.m_142503_(ItemStack.f_41583_);
                  }

                  this.compactStorage();
                  this.reloadVisibleCards();
                  // Recomputing the page count after the change keeps the current page in range;
                  // for example, if the count drops from 2 pages to 1 while on page 1, the view
                  // moves to page 0.
                  int newPage = Math.min(this.currentPage, Math.max(0, this.getTotalPages() - 1));
                  this.showPage(newPage);
                  cs.m_6654_();
                  return;
               }

               // Clicking a slot that already shows a card does not swap; the card goes to the
               // first empty storage index instead. If storage is full, the click falls through to
               // the default handling.
               if (cs.m_6657_()) {
                  int emptySlot = this.findEmptySlot();
                  if (emptySlot >= 0) {
                     ItemStack toPlace = carried.m_41777_();
                     toPlace.m_41764_(1);
                     this.tile.m_6836_(emptySlot, toPlace);
                     carried.m_41774_(1);
                     if (carried.m_41619_()) {
                        this.m_142503_(ItemStack.f_41583_);
                     }

                     this.compactStorage();
                     this.reloadVisibleCards();
                     int newPage = Math.min(this.currentPage, Math.max(0, this.getTotalPages() - 1));
                     this.showPage(newPage);
                     return;
                  }
               }
            }
         }

         super.m_150399_(slotId, dragType, clickType, player);
      } else {
         super.m_150399_(slotId, dragType, clickType, player);
      }
   }

   /**
    * Shift-click handling by menu index. Player slots (0 to 35) send one card into the first empty
    * storage slot, or one deck item into the deck slot if that slot is empty. The deck slot sends
    * its item to the player inventory. A display slot moves one card to the player. Any other
    * slot, such as a deck card slot, returns empty.
    */
   @Override
   public ItemStack m_7648_(Player player, int index) {
      Slot clicked = this.f_38839_.get(index);
      if (!clicked.m_6657_()) {
         return ItemStack.f_41583_;
      } else {
         int playerStart = 0;
         int playerEnd = 36;
         boolean clickedInPlayer = index >= playerStart && index < playerEnd;
         boolean clickedDeckSlot = index == this.deckSlotIndex;
         if (clickedInPlayer) {
            ItemStack stack = clicked.m_7993_();
            ItemStack copy = stack.m_41777_();
            if (!(stack.m_41720_() instanceof CardDeckItem)) {
               if (!(stack.m_41720_() instanceof CardItem)) {
                  return ItemStack.f_41583_;
               } else {
                  // Storage is checked for space before the stack is split, so a full binder
                  // leaves the player's stack untouched.
                  if (this.findEmptySlot() < 0) {
                     return ItemStack.f_41583_;
                  }

                  // Only one card moves per shift-click, into the lowest empty index. After
                  // compaction that is directly behind the stored cards, so storage stays
                  // contiguous without another compact here.
                  for (int i = 0; i < this.tile.m_6643_(); i++) {
                     if (this.tile.m_8020_(i).m_41619_()) {
                        this.tile.m_6836_(i, stack.m_41620_(1));
                        break;
                     }
                  }

                  this.reloadVisibleCards();
                  this.showPage(this.currentPage);
                  if (stack.m_41619_()) {
                     clicked.m_5852_(ItemStack.f_41583_);
                  } else {
                     clicked.m_6654_();
                  }

                  return copy;
               }
            } else if (!this.deckSlotContainer.m_8020_(0).m_41619_()) {
               return ItemStack.f_41583_;
            } else {
               this.deckSlotContainer.m_6836_(0, stack.m_41620_(1));
               if (stack.m_41619_()) {
                  clicked.m_5852_(ItemStack.f_41583_);
               } else {
                  clicked.m_6654_();
               }

               return copy;
            }
         } else if (clickedDeckSlot) {
            ItemStack stack = clicked.m_7993_();
            ItemStack copy = stack.m_41777_();
            // Tries to fit the deck item into player slots 0 to 35; the deck slot is cleared only
            // once that succeeds.
            if (!this.m_38903_(stack, playerStart, playerEnd, false)) {
               return ItemStack.f_41583_;
            } else {
               // Clearing the deck inventory triggers the tile's deck listener, which rebuilds the
               // deck card slots as inactive.
               this.deckSlotContainer.m_6836_(0, ItemStack.f_41583_);
               if (stack.m_41619_()) {
                  clicked.m_5852_(ItemStack.f_41583_);
               } else {
                  clicked.m_6654_();
               }

               return copy;
            }
         } else if (clicked instanceof CardBinderContainer.CardSlot cs) {
            if (!cs.m_6659_()) {
               return ItemStack.f_41583_;
            } else {
               int src = cs.getContainerIndex();
               if (src >= 0 && src < this.tile.m_6643_()) {
                  ItemStack stored = this.tile.m_8020_(src);
                  if (!stored.m_41619_() && stored.m_41720_() instanceof CardItem) {
                     // A one-card copy is offered to the player first; the stored stack is
                     // decremented only if the copy fully fits.
                     ItemStack oneCard = stored.m_41777_();
                     oneCard.m_41764_(1);
                     if (!this.m_38903_(oneCard, playerStart, playerEnd, false)) {
                        return ItemStack.f_41583_;
                     } else {
                        stored.m_41774_(1);
                        if (stored.m_41619_()) {
                           this.tile.m_6836_(src, ItemStack.f_41583_);
                        } else {
                           this.tile.m_6836_(src, stored);
                        }

                        this.compactStorage();
                        this.reloadVisibleCards();
                        int newPage = Math.min(this.currentPage, Math.max(0, this.getTotalPages() - 1));
                        this.showPage(newPage);
                        cs.m_6654_();
                        return oneCard;
                     }
                  } else {
                     return ItemStack.f_41583_;
                  }
               } else {
                  return ItemStack.f_41583_;
               }
            }
         } else {
            return ItemStack.f_41583_;
         }
      }
   }

   /**
    * Returns the lowest empty storage index, or -1 when every slot is filled.
    */
   private int findEmptySlot() {
      for (int i = 0; i < this.tile.m_6643_(); i++) {
         if (this.tile.m_8020_(i).m_41619_()) {
            return i;
         }
      }

      return -1;
   }

   // Moves all stored stacks to the front of the tile inventory, keeping their order
   private void compactStorage() {
      // target is the next position to fill. For storage [A, empty, B, empty, C] the stacks end as
      // [A, B, C, empty, empty], and each stack is written only if it is out of place.
      int target = 0;

      for (int i = 0; i < this.tile.m_6643_(); i++) {
         ItemStack stack = this.tile.m_8020_(i);
         if (!stack.m_41619_()) {
            if (i != target) {
               this.tile.m_6836_(target, stack);
               this.tile.m_6836_(i, ItemStack.f_41583_);
            }

            target++;
         }
      }
   }

   /**
    * Common refresh after a display slot's stack changes: compact, rebuild the visible list,
    * re-clamp the page and remap the slots. On the server the result is also broadcast and synced
    * to the client.
    */
   private void onCardSlotChanged() {
      this.compactStorage();
      this.reloadVisibleCards();
      int newPage = Math.min(this.currentPage, Math.max(0, this.getTotalPages() - 1));
      this.showPage(newPage);
      if (this.tile.m_58904_() == null) {
         return;
      }
      if (!this.tile.m_58904_().f_46443_) {
         this.m_38946_();
         this.syncToClient();
      }
   }

   /**
    * Sends the full filter state, page, page count and visible indices to the owning player. The
    * sets and the list are copied into new collections for the message, and the version goes up by
    * one per send. Client-side calls and non-server players send nothing.
    */
   public void syncToClient() {
      if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
         return;
      }
      if (this.playerInventory.f_35978_ instanceof ServerPlayer serverPlayer) {
         this.layoutVersion++;
         ModNetwork.CHANNEL
            .send(
               PacketDistributor.PLAYER.with(() -> serverPlayer),
               new ClientboundCardBinderSyncMessage(
                  this.f_38840_,
                  this.searchQuery,
                  new HashSet<>(this.activeColorFilters),
                  new HashSet<>(this.activeTypeFilters),
                  new HashSet<>(this.activeGroupFilters),
                  this.currentPage,
                  this.getTotalPages(),
                  new ArrayList<>(this.visibleSlotIndices),
                  this.layoutVersion
               )
            );
      }
   }

   /**
    * Client-only: replaces the visible indices with the server's list if the version is newer.
    * Because local filter edits never change layoutVersion, the next server layout is always
    * accepted after them.
    */
   public void applyServerLayout(List<Integer> serverIndices, int version) {
      if (!this.playerInventory.f_35978_.f_19853_.f_46443_) {
         return;
      }

      // Ignore layouts that are older than the one already applied
      if (version <= this.layoutVersion) {
         return;
      }

      this.layoutVersion = version;
      this.visibleSlotIndices.clear();
      this.visibleSlotIndices.addAll(serverIndices);
   }

   /**
    * The tile's deck inventory; slot 0 holds the deck item that drives the deck card slots.
    */
   private final Container deckSlotContainer;
   private final Runnable deckListener;
   /**
    * Forwards every container call to a replaceable delegate, so deck card slots can keep one
    * container object while the deck behind it changes. It starts as an empty 54-slot container,
    * matching the number of deck card slots.
    */
   private static class DeckContainerWrapper implements Container {
      private Container delegate = new SimpleContainer(54);
      public void setContainer(Container c) { this.delegate = c; }
      @Override public int m_6643_() { return delegate.m_6643_(); }
      @Override public boolean m_7983_() { return delegate.m_7983_(); }
      @Override public ItemStack m_8020_(int i) { return delegate.m_8020_(i); }
      @Override public ItemStack m_7407_(int i, int c) { return delegate.m_7407_(i, c); }
      @Override public ItemStack m_8016_(int i) { return delegate.m_8016_(i); }
      @Override public void m_6836_(int i, ItemStack s) { delegate.m_6836_(i, s); }
      @Override public void m_6596_() { delegate.m_6596_(); }
      @Override public boolean m_6542_(Player p) { return delegate.m_6542_(p); }
      @Override public void m_6211_() { delegate.m_6211_(); }
      @Override public int m_6893_() { return delegate.m_6893_(); }
      @Override public boolean m_7013_(int i, ItemStack s) { return delegate.m_7013_(i, s); }
   }

   /**
    * Deck card slot reading and writing the deck container at containerIndex, but only while
    * active; when inactive or when containerIndex is negative it shows and yields nothing. The
    * modified flag and arcaneOnly are set by updateDeckSlots for use by the deck screen.
    */
   public static class DeckCardSlot extends CardDeckContainerMenu.DeckSlot {
      private final int containerIndex;
      private final Container deckContainer;
      private boolean modified = false;

      @Getter
      @Setter
      private boolean arcaneOnly = false;

      public DeckCardSlot(Container deckContainer, int containerIndex, int x, int y, int slotIndex) {
         super(deckContainer, slotIndex, x, y, false);
         this.containerIndex = containerIndex;
         this.deckContainer = deckContainer;
      }

      @Override
      public boolean isDeckModified() { return this.modified; }
      public DeckCardSlot setDeckModified(boolean modified) { this.modified = modified; return this; }

      @Override
      public ItemStack m_7993_() {
         // Inactive slots report an empty stack even when the underlying deck container holds an
         // item.
         if (!this.m_6659_() || this.containerIndex < 0) return ItemStack.f_41583_;
         return this.deckContainer.m_8020_(this.containerIndex);
      }

      @Override
      public void m_5852_(ItemStack stack) {
         if (this.m_6659_() && this.containerIndex >= 0) {
            this.deckContainer.m_6836_(this.containerIndex, stack);
            this.m_6654_();
         }
      }

      @Override
      public ItemStack m_6201_(int amount) {
         if (!this.m_6659_() || this.containerIndex < 0) return ItemStack.f_41583_;
         return this.deckContainer.m_7407_(this.containerIndex, amount);
      }

      @Override
      public boolean m_6657_() {
         return this.m_6659_() && !this.deckContainer.m_8020_(this.containerIndex).m_41619_();
      }

   }
   /**
    * Plain slot type for the deck item; the instance in initDeckInteraction adds its placement
    * rule and background icon.
    */
   public static class CardDeckInputSlot extends Slot {
      public CardDeckInputSlot(Container container, int index, int x, int y) { super(container, index, x, y); }
   }
   /**
    * Menu index of the deck item slot, used by quick-move to recognise clicks on it; it is 36,
    * directly after the player slots.
    */
   private int deckSlotIndex;
   /**
    * Adds the deck item slot, then 54 placeholder deck card slots at the origin. The placeholders
    * are replaced with positioned slots by updateDeckSlots, which runs here once for whatever deck
    * is already present.
    */
   private void initDeckInteraction() {
      int deckX = 230;
      int deckY = 18;
      // Only deck items may be placed here, and the slot shows the card deck slot icon when empty.
      Slot deckItemSlot = this.m_38897_(new CardDeckInputSlot(this.deckSlotContainer, 0, deckX, deckY) {
         @Override
         public boolean m_5857_(@Nonnull ItemStack stack) {
            return (stack.m_41720_() instanceof CardDeckItem);
         }

         @Override @NotNull public Pair<ResourceLocation, ResourceLocation> m_7543_() {
            return Pair.of(InventoryMenu.f_39692_, ModSlotIcons.CURIOS_CARD_DECK_SLOT);
         }
      });
      this.deckSlotIndex = this.f_38839_.indexOf(deckItemSlot);

      for (int i = 0; i < 54; i++) {
         // Each placeholder reads through deckWrapper at deck index i, so later swaps of the
         // wrapped container need no new slots in the list.
         CardBinderContainer.DeckCardSlot slot = new CardBinderContainer.DeckCardSlot(this.deckWrapper, i, 0, 0, this.f_38839_.size());
         slot.setActive(false);
         slot.setArcaneOnly(false);
         this.deckSlots.add(slot);
         this.m_38897_(slot);
      }
      this.updateDeckSlots();
   }
   /**
    * Shared delegate for all deck card slots; it is swapped in updateDeckSlots when the deck item
    * changes.
    */
   private final DeckContainerWrapper deckWrapper = new DeckContainerWrapper();
   /**
    * Current deck card slot objects in deck order; entries are replaced, never added, after
    * initDeckInteraction.
    */
   private final List<CardDeckContainerMenu.DeckSlot> deckSlots = new ArrayList<>();
   /**
    * Container built from the current deck item, or null when the deck slot holds no deck.
    */
   private CardDeckContainer deckContainer;
   // Rebuilds the deck slots in place in the menu's slot list whenever the deck item changes
   private void updateDeckSlots() {
      // The deck container is rebuilt from the stack on every call, so edits through it act on the
      // current deck item.
      ItemStack deckStack = this.deckSlotContainer.m_8020_(0);
      if (deckStack.m_41720_() instanceof CardDeckItem) {
         CardDeck appearance = CardDeckItem.getCardDeck(deckStack).orElse(null);
         this.deckContainer = new CardDeckContainer(deckStack);
         this.deckWrapper.setContainer(this.deckContainer);
         // The grid is anchored so it extends left and up from a fixed point. For width 3 and
         // height 2, startX is 42 - 54 = -12 and startY is 126 - 54 = 72. Zero dimensions are
         // treated as 1.
         int deckHeight = Math.max(1, this.deckContainer.getDeckHeight());
         int deckWidth = Math.max(1, this.deckContainer.getDeckWidth());
         int startX = 42 - deckWidth * 18;
         int startY = 126 - (deckHeight + 1) * 18;

         for (int i = 0; i < this.deckSlots.size(); i++) {
            CardDeckContainerMenu.DeckSlot old = this.deckSlots.get(i);
            // Positions always use nine columns per row, whatever the deck width; only the origin
            // depends on the width.
            int row = i / 9;
            int col = i % 9;
            int x = startX + col * 18;
            int y = startY + row * 18;
            int slotListIndex = this.f_38839_.indexOf(old);
            CardBinderContainer.DeckCardSlot repl = new CardBinderContainer.DeckCardSlot(this.deckWrapper, i, x, y, slotListIndex);
            // Only deck indices present in the slot mapping become usable slots; all others stay
            // hidden.
            repl.setActive(this.deckContainer.getSlotMapping().containsKey(i));
            repl.setArcaneOnly(
                  this.deckContainer.getSlotMapping().get(i) != null
                  && this.deckContainer.getSlotMapping().get(i).allowedGroups != null
                  && this.deckContainer.getSlotMapping().get(i).allowedGroups.contains("Arcane")
            );
            if (appearance != null) {
               int finalI = i;
               // A slot counts as modified when any slot modifier of the deck lists, among its
               // affected slots, the mapped position of this slot.
               repl.setDeckModified(appearance.getModifiers().stream().anyMatch(modifier -> {
                  if (modifier instanceof ISlotModifier slotDeckModifier) {
                     return slotDeckModifier.getAffectedSlots().stream().anyMatch(cardPos -> cardPos != null && deckContainer.getSlotMapping().get(finalI) != null && deckContainer.getSlotMapping().get(finalI).equals(cardPos));
                  }
                  return false;
               }));
            }
            // The replacement takes the old slot's place in the menu's slot list and its list
            // position is copied into the slot, so menu indices stay stable across rebuilds.
            if (slotListIndex >= 0) {
               repl.f_40219_ = slotListIndex;
               this.f_38839_.set(slotListIndex, repl);
            }

            this.deckSlots.set(i, repl);
         }
      } else {
         this.deckContainer = null;
         // Without a deck, the wrapper points at a fresh empty container and every deck card slot
         // is hidden.
         this.deckWrapper.setContainer(new SimpleContainer(54));

         for (int i = 0; i < this.deckSlots.size(); i++) {
            CardDeckContainerMenu.DeckSlot old = this.deckSlots.get(i);
            int slotListIndex = this.f_38839_.indexOf(old);
            CardDeckContainerMenu.DeckSlot repl = new CardBinderContainer.DeckCardSlot(this.deckWrapper, i, 0, 0, slotListIndex);
            repl.setActive(false);
            repl.setArcaneOnly(false);
            if (slotListIndex >= 0) {
               repl.f_40219_ = slotListIndex;
               this.f_38839_.set(slotListIndex, repl);
            }

            this.deckSlots.set(i, repl);
         }
      }

      // Pushes the rebuilt slot contents out right away so any open view matches the new deck.
      this.m_38946_();
   }

   public List<CardDeckContainerMenu.DeckSlot> getDeckSlots() {
      // Read-only view; the slots themselves are replaced only by updateDeckSlots.
      return Collections.unmodifiableList(this.deckSlots);
   }

   /**
    * Blank or null values are ignored, and adding a value already present does not trigger a
    * refresh.
    */
   public void addColorFilter(String color) {
      if (color != null && !color.isBlank()) {
         if (this.activeColorFilters.add(color.toLowerCase())) {
            this.refreshFilters();
         }
      }
   }

   /**
    * Refreshes only if the value was actually present.
    */
   public void removeColorFilter(String color) {
      if (color != null && this.activeColorFilters.remove(color.toLowerCase())) {
         this.refreshFilters();
      }
   }

   public void addTypeFilter(String type) {
      if (type != null && !type.isBlank()) {
         if (this.activeTypeFilters.add(type.toLowerCase())) {
            this.refreshFilters();
         }
      }
   }

   public void removeTypeFilter(String type) {
      if (type != null && this.activeTypeFilters.remove(type.toLowerCase())) {
         this.refreshFilters();
      }
   }

   public void addGroupFilter(String group) {
      if (group != null && !group.isBlank()) {
         if (this.activeGroupFilters.add(group.toLowerCase())) {
            this.refreshFilters();
         }
      }
   }

   public void removeGroupFilter(String group) {
      if (group != null && this.activeGroupFilters.remove(group.toLowerCase())) {
         this.refreshFilters();
      }
   }

   /**
    * Lookup is case-insensitive because stored values are lower-cased.
    */
   public boolean hasColourFilter(String colour) {
      return activeColorFilters.contains(colour.toLowerCase());
   }

   public boolean hasTypeFilter(String type) {
      return activeTypeFilters.contains(type.toLowerCase());
   }

   public boolean hasGroupFilter(String group) {
      return activeGroupFilters.contains(group.toLowerCase());
   }

   /**
    * Clears all three categories together and refreshes once, only if any filter was set.
    */
   public void clearFilters() {
      if (!this.activeColorFilters.isEmpty() || !this.activeTypeFilters.isEmpty() || !this.activeGroupFilters.isEmpty()) {
         this.activeColorFilters.clear();
         this.activeTypeFilters.clear();
         this.activeGroupFilters.clear();
         this.refreshFilters();
      }
   }

   /**
    * Replaces the whole filter state, lower-casing every value, and rebuilds the visible list. No
    * page is mapped here; the page comes from the separate layout and page data.
    */
   public void syncFilters(String searchQuery, Set<String> colorFilters, Set<String> typeFilters, Set<String> groupFilters) {
      this.searchQuery = searchQuery != null ? searchQuery.trim().toLowerCase() : "";
      this.activeColorFilters.clear();
      this.activeTypeFilters.clear();
      this.activeGroupFilters.clear();
      if (colorFilters != null) {
         colorFilters.forEach(f -> this.activeColorFilters.add(f.toLowerCase()));
      }

      if (typeFilters != null) {
         typeFilters.forEach(f -> this.activeTypeFilters.add(f.toLowerCase()));
      }

      if (groupFilters != null) {
         groupFilters.forEach(f -> this.activeGroupFilters.add(f.toLowerCase()));
      }

      this.reloadVisibleCards();
   }

   /**
    * Clamped to at least 1 so page navigation always has a page 0.
    */
   public void updateServerTotalPages(int totalPages) {
      this.serverTotalPages = Math.max(1, totalPages);
   }

   /**
    * Both sides rebuild the visible list and jump to page 0. The client also sends the new filters
    * so the server does the same and returns its layout.
    */
   private void refreshFilters() {
      if (this.playerInventory.f_35978_.f_19853_.f_46443_) {
         this.reloadVisibleCards();
         this.showPage(0);
         ModNetwork.CHANNEL
            .sendToServer(
               new ServerboundCardBinderFilterMessage(
                  this.f_38840_, this.searchQuery, this.activeColorFilters, this.activeTypeFilters, this.activeGroupFilters, 0
               )
            );
      } else {
         this.reloadVisibleCards();
         this.showPage(0);
      }
   }

   private boolean hasActiveFilters() {
      return !this.activeColorFilters.isEmpty() || !this.activeTypeFilters.isEmpty() || !this.activeGroupFilters.isEmpty();
   }

   /**
    * Values inside one category are alternatives, and the categories must all match. With colours
    * {red, blue} and groups {arcane}, a red arcane card passes, while a blue card that is not
    * arcane fails.
    */
   private boolean matchesActiveFilters(Card card) {
      if (!this.hasActiveFilters()) {
         return true;
      } else {
         boolean matchColor = true;
         if (!this.activeColorFilters.isEmpty()) {
            matchColor = false;

            for (CardEntry.Color c : card.getColors()) {
               if (this.activeColorFilters.contains(c.name().toLowerCase())) {
                  matchColor = true;
                  break;
               }
            }
         }

         boolean matchType = true;
         if (!this.activeTypeFilters.isEmpty()) {
            matchType = false;

            for (String t : this.activeTypeFilters) {
               if (this.hasTypeIgnoreCase(card, t)) {
                  matchType = true;
                  break;
               }
            }
         }

         boolean matchGroup = true;
         if (!this.activeGroupFilters.isEmpty()) {
            matchGroup = false;

            for (String group : card.getGroups()) {
               if (group != null && this.activeGroupFilters.contains(group.toLowerCase())) {
                  matchGroup = true;
                  break;
               }
            }
         }

         return matchColor && matchType && matchGroup;
      }
   }

   /**
    * Looks up the query in Card.TYPES case-insensitively and checks the group under its listed
    * spelling; a query that is not a listed type never matches.
    */
   private boolean hasTypeIgnoreCase(Card card, String typeQuery) {
      for (String type : Card.TYPES) {
         if (type.equalsIgnoreCase(typeQuery)) {
            return card.hasGroup(type);
         }
      }

      return false;
   }

   /**
    * A card is visible when it passes the filter sets and, if a query is present, every
    * whitespace-separated token. On the server the page count is updated at the same time.
    */
   private void reloadVisibleCards() {
      this.visibleSlotIndices.clear();
      String[] tokens = this.searchQuery.isEmpty() ? new String[0] : this.searchQuery.split("\\s+");

      for (int i = 0; i < this.tile.m_6643_(); i++) {
         ItemStack stack = this.tile.m_8020_(i);
         if (!stack.m_41619_() && stack.m_41720_() instanceof CardItem) {
            Card card = CardItem.getCard(stack);
            if (this.matchesActiveFilters(card) && (this.searchQuery.isEmpty() || this.matchesAllTokens(card, tokens))) {
               this.visibleSlotIndices.add(i);
            }
         }
      }

      if (!this.playerInventory.f_35978_.f_19853_.f_46443_) {
         this.serverTotalPages = this.calculateTotalPages(this.visibleSlotIndices.size());
      }
   }

   /**
    * Tokens are parsed again for each card checked; a single failing token rejects the card.
    */
   private boolean matchesAllTokens(Card card, String[] tokens) {
      List<CardBinderContainer.SearchFilter> filters = Arrays.<String>stream(tokens)
         .filter(token -> !token.isEmpty())
         .map(CardBinderContainer.SearchFilter::parseToken)
         .toList();

      for (CardBinderContainer.SearchFilter filter : filters) {
         if (!this.matchesFilter(card, filter)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Colour and group tokens require every listed value on the card. Tier tokens compare with an
    * integer bound. A type token capitalises its value (fire becomes Fire) before the group check.
    * Text tokens fall back to the substring search.
    */
   private boolean matchesFilter(Card card, CardBinderContainer.SearchFilter filter) {
      return switch (filter.type) {
         case COLORS -> {
            Set<String> cardColors = card.getColors().stream().map(c -> c.name().toLowerCase()).collect(Collectors.toSet());

            for (String requiredColor : filter.values) {
               if (!cardColors.contains(requiredColor)) {
                  yield false;
               }
            }

            yield true;
         }
         case TIER -> card.getTier() == filter.tierValue;
         case TIER_GTE -> card.getTier() >= filter.tierValue;
         case TIER_LTE -> card.getTier() <= filter.tierValue;
         case TYPE -> {
            for (String type : filter.values) {
               if (!type.isEmpty()) {
                  String properCase = type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
                  if (!card.hasGroup(properCase)) {
                     yield false;
                  }
               }
            }

            yield true;
         }
         case GROUPS -> {
            for (String group : filter.values) {
               boolean found = false;
               if (card.hasGroup(group)) {
                  found = true;
               } else {
                  for (String cardGroup : card.getGroups()) {
                     if (cardGroup.equalsIgnoreCase(group)) {
                        found = true;
                        break;
                     }
                  }
               }

               if (!found) {
                  yield false;
               }
            }

            yield true;
         }
         case TEXT -> this.matchesTextFilter(card, filter.textValue);
         default -> true;
      };
   }

   /**
    * Substring search over the card's first name, colour names, groups, the listed types the card
    * has, modifier attribute keys and the tooltip lines of its modifiers and conditions. The first
    * hit ends the search.
    */
   private boolean matchesTextFilter(Card card, String searchText) {
      if (card.getFirstName() != null && card.getFirstName().getString().toLowerCase().contains(searchText)) {
         return true;
      } else {
         for (CardEntry.Color color : card.getColors()) {
            if (color.name().toLowerCase().contains(searchText)) {
               return true;
            }
         }

         for (String group : card.getGroups()) {
            if (group.toLowerCase().contains(searchText)) {
               return true;
            }
         }

         for (String type : Card.TYPES) {
            if (type.toLowerCase().contains(searchText) && card.hasGroup(type)) {
               return true;
            }
         }

         for (CardEntry entry : card.getEntries()) {
            CardModifier<?> mod = entry.getModifier();
            if (mod != null) {
               String attr = mod.getAttributeKey();
               if (attr != null && attr.toLowerCase().contains(searchText)) {
                  return true;
               }

               List<Component> lines = new ArrayList<>();
               // Tooltip text is generated for each card on every search, so a text query matches
               // words as shown to the player.
               mod.addText(lines, 0, TooltipFlag.Default.NORMAL, 0.0F, card.getTier());

               for (Component line : lines) {
                  if (line.getString().toLowerCase().contains(searchText)) {
                     return true;
                  }
               }
            }

            CardCondition condition = entry.getCondition();
            if (condition != null) {
               List<Component> lines = new ArrayList<>();
               condition.addText(lines, 0, TooltipFlag.Default.NORMAL, 0.0F, card.getTier());

               for (Component line : lines) {
                  if (line.getString().toLowerCase().contains(searchText)) {
                     return true;
                  }
               }
            }
         }

         return false;
      }
   }

   /**
    * One parsed search token: the type tells which of values, tierValue or textValue holds the
    * data, and the others are null.
    */
   private static record SearchFilter(CardBinderContainer.SearchFilter.FilterType type, Set<String> values, Integer tierValue, String textValue) {
      /**
       * Prefixes are tested longest-first, so tier>= is seen before tier>, which would otherwise
       * fail on "=3" and turn into text. Strict bounds are made inclusive: tier>3 becomes at least
       * 4, and tier<3 becomes at most 2. A tier value that is not a number, or any other token,
       * becomes a text search on the whole token.
       */
      static CardBinderContainer.SearchFilter parseToken(String token) {
         String lower = token.toLowerCase();

         try {
            if (lower.startsWith("colors=")) {
               // Comma-separated values, for example colors=red,blue requires both colours.
               Set<String> colors = new HashSet<>(Arrays.asList(lower.substring(7).split(",")));
               return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.COLORS, colors, null, null);
            } else if (lower.startsWith("tier>=")) {
               return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TIER_GTE, null, Integer.parseInt(lower.substring(6)), null);
            } else if (lower.startsWith("tier>")) {
               return new CardBinderContainer.SearchFilter(
                  CardBinderContainer.SearchFilter.FilterType.TIER_GTE, null, Integer.parseInt(lower.substring(5)) + 1, null
               );
            } else if (lower.startsWith("tier<=")) {
               return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TIER_LTE, null, Integer.parseInt(lower.substring(6)), null);
            } else if (lower.startsWith("tier<")) {
               return new CardBinderContainer.SearchFilter(
                  CardBinderContainer.SearchFilter.FilterType.TIER_LTE, null, Integer.parseInt(lower.substring(5)) - 1, null
               );
            } else if (lower.startsWith("tier=")) {
               return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TIER, null, Integer.parseInt(lower.substring(5)), null);
            } else if (lower.startsWith("type=")) {
               return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TYPE, Set.of(lower.substring(5)), null, null);
            } else {
               if (lower.startsWith("groups=")) {
                  Set<String> groups = new HashSet<>(Arrays.asList(lower.substring(7).split(",")));
                  return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.GROUPS, groups, null, null);
               }
            }
         } catch (NumberFormatException e) {
            return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TEXT, null, null, lower);
         }

         return new CardBinderContainer.SearchFilter(CardBinderContainer.SearchFilter.FilterType.TEXT, null, null, lower);
      }

      static enum FilterType {
         COLORS,
         TIER,
         TIER_GTE,
         TIER_LTE,
         TYPE,
         GROUPS,
         TEXT;
      }
   }

   /**
    * Display slot that shows storage index containerIndex of the tile inventory rather than a
    * fixed index; -1 means unmapped. It is inner, not static, so writes and removals can run the
    * menu's compact-and-remap refresh.
    */
   public class CardSlot extends Slot {
      private boolean isActive = true;
      private int containerIndex;

      public CardSlot(Container container, int index, int x, int y) {
         super(container, index, x, y);
         this.containerIndex = index;
      }

      public boolean m_5857_(@Nonnull ItemStack stack) {
         // Only cards may be placed, and only into a slot that is visible and mapped to storage.
         return stack.m_41720_() instanceof CardItem && this.isActive && this.containerIndex >= 0;
      }

      public int m_5866_(@Nonnull ItemStack stack) {
         return 1;
      }

      public ItemStack m_7993_() {
         if (this.isActive && this.containerIndex >= 0) {
            // Guards against a mapped index beyond the inventory size, which a server layout can
            // supply.
            if (this.containerIndex >= this.f_40218_.m_6643_()) {
               return ItemStack.f_41583_;
            } else {
               return this.f_40218_.m_8020_(this.containerIndex);
            }
         } else {
            return ItemStack.f_41583_;
         }
      }

      public void m_5852_(ItemStack stack) {
         if (this.isActive && this.containerIndex >= 0) {
            this.f_40218_.m_6836_(this.containerIndex, stack);
            this.m_6654_();
            // Every write through this slot compacts storage and remaps the page, so the card can
            // end up shown by a different display slot.
            CardBinderContainer.this.onCardSlotChanged();
         }
      }

      public ItemStack m_6201_(int amount) {
         if (this.isActive && this.containerIndex >= 0) {
            ItemStack result = this.f_40218_.m_7407_(this.containerIndex, amount);
            // Refreshes only when something was actually taken.
            if (!result.m_41619_()) {
               CardBinderContainer.this.onCardSlotChanged();
            }

            return result;
         } else {
            return ItemStack.f_41583_;
         }
      }

      /**
       * Marks the slot changed only on a real change, so remapping a page with the same values
       * does no extra work.
       */
      public void setActive(boolean active) {
         if (this.isActive != active) {
            this.isActive = active;
            this.m_6654_();
         }
      }

      public boolean m_6659_() {
         return this.isActive;
      }

      public void setContainerIndex(int index) {
         if (this.containerIndex != index) {
            this.containerIndex = index;
            this.m_6654_();
         }
      }

      public int getContainerIndex() {
         return this.containerIndex;
      }
   }
}
