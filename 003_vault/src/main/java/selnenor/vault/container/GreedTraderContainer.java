/*
 * Holds the greed trader's screen state: the offers, which offer indices are sold out, the
 * reputation balance, the reset cost, the quest reroll cost and the player's coin count. The menu
 * has no item slots. fromNetwork rebuilds this state from a buffer in a fixed order: an int count;
 * per offer an item stack, an int cost and a sold-out boolean; then four ints. The writer must use
 * the same order. The setters let newer values replace the state after the menu is open.
 */
package selnenor.vault.container;

import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.init.ModContainers;
import selnenor.vault.world.data.PlayerGreedTraderData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GreedTraderContainer extends AbstractElementContainer {
   private final List<PlayerGreedTraderData.TradeOffer> offers;
   private final Set<Integer> soldOutIndices;
   private int reputationBalance;
   private int resetCost;
   private int questRerollCost;
   private int playerCoinCount;

   /**
    * Starts with no offers, zero balance and coins, a reset cost of 1 and a reroll cost of 5.
    */
   public GreedTraderContainer(int windowId, Player player) {
      super(ModContainers.GREED_TRADER_CONTAINER, windowId, player);
      this.offers = new ArrayList<>();
      this.soldOutIndices = new HashSet<>();
      this.reputationBalance = 0;
      this.resetCost = 1;
      this.questRerollCost = 5;
      this.playerCoinCount = 0;
   }

   public GreedTraderContainer(
      int windowId,
      Player player,
      List<PlayerGreedTraderData.TradeOffer> offers,
      Set<Integer> soldOutIndices,
      int reputationBalance,
      int resetCost,
      int questRerollCost,
      int playerCoinCount
   ) {
      super(ModContainers.GREED_TRADER_CONTAINER, windowId, player);
      // The passed list and set are kept by reference, not copied, so setOffers and
      // setSoldOutIndices later clear and refill the caller's collections; they must be mutable.
      this.offers = offers;
      this.soldOutIndices = soldOutIndices;
      this.reputationBalance = reputationBalance;
      this.resetCost = resetCost;
      this.questRerollCost = questRerollCost;
      this.playerCoinCount = playerCoinCount;
   }

   public List<PlayerGreedTraderData.TradeOffer> getOffers() {
      return this.offers;
   }

   /**
    * Sold-out state is keyed by position in the offers list; for example, index 2 marks the third
    * offer.
    */
   public boolean isSoldOut(int tradeIndex) {
      return this.soldOutIndices.contains(tradeIndex);
   }

   public Set<Integer> getSoldOutIndices() {
      return this.soldOutIndices;
   }

   public int getReputationBalance() {
      return this.reputationBalance;
   }

   public void setReputationBalance(int balance) {
      this.reputationBalance = balance;
   }

   public int getResetCost() {
      return this.resetCost;
   }

   public void setResetCost(int cost) {
      this.resetCost = cost;
   }

   public int getQuestRerollCost() {
      return this.questRerollCost;
   }

   public void setQuestRerollCost(int cost) {
      this.questRerollCost = cost;
   }

   public int getPlayerCoinCount() {
      return this.playerCoinCount;
   }

   public void setPlayerCoinCount(int count) {
      this.playerCoinCount = count;
   }

   public void setOffers(List<PlayerGreedTraderData.TradeOffer> offers) {
      // The contents are replaced in place, so anyone already holding the list from getOffers sees
      // the new offers.
      this.offers.clear();
      this.offers.addAll(offers);
   }

   public void setSoldOutIndices(Set<Integer> soldOut) {
      this.soldOutIndices.clear();
      this.soldOutIndices.addAll(soldOut);
   }

   @Override
   public ItemStack m_7648_(Player player, int index) {
      // With no slots there is nothing to move, so shift-click always yields the empty stack.
      return ItemStack.f_41583_;
   }

   public boolean m_6875_(Player player) {
      return true;
   }

   public static GreedTraderContainer fromNetwork(int windowId, Inventory playerInv, FriendlyByteBuf buffer) {
      int offerCount = buffer.readInt();
      List<PlayerGreedTraderData.TradeOffer> offers = new ArrayList<>();
      Set<Integer> soldOutIndices = new HashSet<>();

      // The sold-out boolean is turned into the offer's index. For example, with a count of 2 and
      // flags false, true, the set becomes {1}. A count of 0 or less reads no offers.
      for (int i = 0; i < offerCount; i++) {
         ItemStack item = buffer.m_130267_();
         int cost = buffer.readInt();
         boolean soldOut = buffer.readBoolean();
         offers.add(new PlayerGreedTraderData.TradeOffer(item, cost));
         if (soldOut) {
            soldOutIndices.add(i);
         }
      }

      int reputationBalance = buffer.readInt();
      int resetCost = buffer.readInt();
      int questRerollCost = buffer.readInt();
      int playerCoinCount = buffer.readInt();
      // The four trailing ints must follow the offers in exactly this order: balance, reset cost,
      // reroll cost, coin count.
      return new GreedTraderContainer(windowId, playerInv.f_35978_, offers, soldOutIndices, reputationBalance, resetCost, questRerollCost, playerCoinCount);
   }
}
