/*
 * Holds a card, an essence stack and a computed result in three one-slot OverSizedInventory
 * instances, and keeps the result slot in step with the two inputs. Each input's m_6596_ override
 * recomputes the result through updateResult and then calls sendUpdates. The essence input also
 * rewrites the block's HAS_JUICE property from its stack count. The output refuses insertion and
 * is written by updateResult and by load. consumeResources is the separate step that clears the
 * card and deducts the tier's essence. Loading accepts either one three-slot "inventory" tag or
 * separate per-slot tags, and merges a loose "essence" count into the essence slot.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.CardEssenceExtractorBlock;
import selnenor.vault.block.entity.base.FilteredInputInventoryTileEntity;
import selnenor.vault.config.CardEssenceExtractorConfig;
import selnenor.vault.container.oversized.OverSizedInventory;
import selnenor.vault.core.card.Card;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CardEssenceExtractorTileEntity extends BlockEntity implements FilteredInputInventoryTileEntity {
    /**
     * Accepts only stacks passing m_150930_(ModItems.CARD), and overrides m_6893_ to return 1,
     * unlike the essence input, which keeps the inherited value.
     */
    private final OverSizedInventory cardInput = new OverSizedInventory.FilteredInsert(1, this,
            (slot, stack) -> stack.m_150930_(ModItems.CARD)) {

        @Override
        public void m_6596_() {
            super.m_6596_();
            // Recomputing here means every change to the card slot refreshes the output before
            // sendUpdates runs.
            updateResult();
            sendUpdates();
        }

        @Override
        public int m_6893_() {
            return 1;
        }
    };

    private final OverSizedInventory essenceInput = new OverSizedInventory.FilteredInsert(1, this,
            (slot, stack) -> stack.m_150930_(ModItems.CARD_JUICE)) {

        @Override
        public void m_6596_() {
            super.m_6596_();
            updateResult();
            sendUpdates();
            
            // The count is read after updateResult, so HAS_JUICE follows the slot as it now
            // stands: a count of 0 sets it false and 5 sets it true.
            int essenceCount = this.m_8020_(0).m_41613_();
            
            // When the outer entity's f_58857_ is not a ServerLevel, including when it is null,
            // HAS_JUICE is left unchanged.
            if (CardEssenceExtractorTileEntity.this.f_58857_ instanceof ServerLevel serverLevel) {
                BlockPos pos = CardEssenceExtractorTileEntity.this.m_58899_();
                BlockState state = CardEssenceExtractorTileEntity.this.m_58900_();
                BlockState newState = state.m_61124_(CardEssenceExtractorBlock.HAS_JUICE, essenceCount > 0);
                
                serverLevel.m_7731_(pos, newState, 3);
            }
        }
    };

    /**
     * Result slot: m_7013_ returns false for every slot and stack. Its m_6596_ only calls
     * sendUpdates and does not recompute, since updateResult itself writes this slot.
     */
    private final OverSizedInventory output = new OverSizedInventory(1, this) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            sendUpdates();
        }

        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            return false;
        }
    };

    public CardEssenceExtractorTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CARD_ESSENCE_EXTRACTOR_TILE_ENTITY, pos, state);
    }

    public OverSizedInventory getCardInput() {
        return this.cardInput;
    }

    public OverSizedInventory getEssenceInput() {
        return this.essenceInput;
    }

    public OverSizedInventory getOutput() {
        return this.output;
    }

    /**
     * Reads m_41613_ of slot 0; updateResult and consumeResources compare this number with the
     * tier's getEssencePerUpgrade.
     */
    public int getEssence() {
        return this.essenceInput.m_8020_(0).m_41613_();
    }

    public ItemStack getCardUpgradeStack() {
        return this.cardInput.m_8020_(0);
    }

    public ItemStack getCardUpgradeOutputStack() {
        return this.output.m_8020_(0);
    }

    /**
     * Derives the output from the inputs alone, and writes the output slot on every path. It
     * clears the output unless the card slot holds a CardItem, that card's tier has a config
     * entry, the essence count is at least getEssencePerUpgrade and card.canUpgrade() is true.
     * Example: with a tier asking 4 essence, a slot holding 3 clears the output, while 4 shows an
     * upgraded card.
     */
    private void updateResult() {
        ItemStack cardStack = this.cardInput.m_8020_(0);
        int essenceCount = this.getEssence();
        
        if (cardStack.m_41619_() || !(cardStack.m_41720_() instanceof CardItem)) {
            this.output.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        
        Card card = CardItem.getCard(cardStack);
        int tier = card.getTier();
        
        CardEssenceExtractorConfig.TierConfig cfg = ModConfigs.CARD_ESSENCE_EXTRACTOR.getConfig(tier).orElse(null);
        if (cfg == null || essenceCount < cfg.getEssencePerUpgrade() || !card.canUpgrade()) {
            this.output.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        
        // The Card is read from the m_41777_ result, changed by onUpgrade and written back with
        // CardItem.setCard before it goes into the output.
        ItemStack upgraded = cardStack.m_41777_();
        Card upgradedCard = CardItem.getCard(upgraded);
        upgradedCard.onUpgrade();
        CardItem.setCard(upgraded, upgradedCard);
        
        this.output.m_6836_(0, upgraded);
    }

    /**
     * Checks only the card's own canUpgrade, not essence or tier config, so this can be true while
     * updateResult leaves the output cleared.
     */
    public boolean canUpgrade() {
        ItemStack cardStack = this.cardInput.m_8020_(0);
        
        if (cardStack.m_41619_() || !(cardStack.m_41720_() instanceof CardItem)) {
            return false;
        }
        
        Card card = CardItem.getCard(cardStack);
        return card.canUpgrade();
    }

    /**
     * Removes the card and deducts getEssencePerUpgrade essence for its tier, but only when enough
     * essence is present. With no CardItem, no config entry or too little essence it changes
     * nothing, and it writes only the two input slots. Example: 10 essence at a cost of 4 leaves
     * 6.
     */
    public void consumeResources() {
        ItemStack cardStack = this.cardInput.m_8020_(0);
        
        if (cardStack.m_41619_() || !(cardStack.m_41720_() instanceof CardItem)) {
            return;
        }
        
        Card card = CardItem.getCard(cardStack);
        int tier = card.getTier();
        
        CardEssenceExtractorConfig.TierConfig cfg = ModConfigs.CARD_ESSENCE_EXTRACTOR.getConfig(tier).orElse(null);
        if (cfg == null) {
            return;
        }
        
        int essenceNeeded = cfg.getEssencePerUpgrade();
        ItemStack essenceStack = this.essenceInput.m_8020_(0);
        int essenceCount = essenceStack.m_41613_();
        
        if (essenceCount >= essenceNeeded) {
            this.cardInput.m_6836_(0, ItemStack.f_41583_);
            
            // The stack is reduced by m_41774_ and set back through m_6836_ either way; when
            // m_41619_ reports it spent, ItemStack.f_41583_ is stored instead.
            essenceStack.m_41774_(essenceNeeded);
            if (essenceStack.m_41619_()) {
                this.essenceInput.m_6836_(0, ItemStack.f_41583_);
            } else {
                this.essenceInput.m_6836_(0, essenceStack);
            }
        }
    }

    /**
     * Does nothing before a level is set. Otherwise it passes the current block state as both old
     * and new to m_7260_, then calls m_46672_ with the block, then m_6596_ on this entity.
     */
    public void sendUpdates() {
        if (this.f_58857_ == null) {
            return;
        }
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
        this.m_6596_();
    }

    /**
     * Reads the inventories in one of two layouts: a combined "inventory" tag, or the per-slot
     * "cardInput", "essenceInput" and "output" tags that m_183515_ writes. In the per-slot layout,
     * a missing tag leaves that slot as it was.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        
        // Read up front so the separate "essence" integer can be merged after the slots are
        // filled; only values above 0 are applied.
        int oldEssence = tag.m_128451_("essence");
        
        if (tag.m_128441_("inventory")) {
            CompoundTag inventoryTag = tag.m_128469_("inventory");
            // A temporary three-slot inventory reads the combined tag, and its slots 0, 1 and 2
            // are copied into card, essence and output in that order.
            OverSizedInventory oldInventory = new OverSizedInventory(3, this);
            oldInventory.load(inventoryTag);
            
            this.cardInput.m_6836_(0, oldInventory.m_8020_(0));
            this.essenceInput.m_6836_(0, oldInventory.m_8020_(1));
            this.output.m_6836_(0, oldInventory.m_8020_(2));
        } else {
            if (tag.m_128441_("cardInput")) {
                this.cardInput.load(tag.m_128469_("cardInput"));
            }
            if (tag.m_128441_("essenceInput")) {
                this.essenceInput.load(tag.m_128469_("essenceInput"));
            }
            if (tag.m_128441_("output")) {
                this.output.load(tag.m_128469_("output"));
            }
        }
        
        // The stored count is applied with m_41769_ only when the essence slot is m_41619_ or
        // already holds CARD_JUICE. An empty slot is first replaced by a new CARD_JUICE stack, and
        // a slot holding anything else keeps its stack while the count is dropped.
        if (oldEssence > 0) {
            ItemStack essenceStack = this.essenceInput.m_8020_(0);
            if (essenceStack.m_41619_() || essenceStack.m_150930_(ModItems.CARD_JUICE)) {
                if (essenceStack.m_41619_()) {
                    essenceStack = new ItemStack(ModItems.CARD_JUICE);
                }
                essenceStack.m_41769_(oldEssence);
                this.essenceInput.m_6836_(0, essenceStack);
            }
        }
        
        // Because updateResult always writes the output, a saved output is replaced by whatever
        // the loaded inputs produce.
        this.updateResult();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Always saves the per-slot layout, so data loaded through the "inventory" or "essence"
        // branch is rewritten in this form on the next save.
        tag.m_128365_("cardInput", this.cardInput.save());
        tag.m_128365_("essenceInput", this.essenceInput.save());
        tag.m_128365_("output", this.output.save());
    }

    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return getFilteredInputCapability(side, this.cardInput, this.essenceInput);
        }
        
        return super.getCapability(cap, side);
    }

    @Override
    public boolean isInventorySideAccessible(@Nullable Direction side) {
        return true;
    }
}
