package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.FilteredInputInventoryTileEntity;
import selnenor.vault.block.entity.base.InventoryRetainerTileEntity;
import selnenor.vault.container.CardBinderContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.CardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.Generated;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class CardBinderTileEntity extends BlockEntity implements Container, InventoryRetainerTileEntity, MenuProvider,
        IAnimatable, FilteredInputInventoryTileEntity {
    public static final int COLUMNS = 9;
    private static final int MAX_ROWS = 1000;
    private static final double MAX_DISTANCE_SQ = 64.0D;
    private static final double BLOCK_CENTER_OFFSET = 0.5D;
    private static final int TOOLTIP_DISPLAY_COUNT = 5;

    private final NonNullList<ItemStack> items = NonNullList.m_122780_(COLUMNS * MAX_ROWS, ItemStack.f_41583_);
    private ItemStack deck = ItemStack.f_41583_;
    private final DeckInventory deckInventory = new DeckInventory();
    private final List<Runnable> deckListeners = new ArrayList<>();
    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    public CardBinderTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CARD_BINDER_TILE_ENTITY, pos, state);
    }

    @Override
    public Component m_5446_() {
        return new TextComponent("Card Binder");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new CardBinderContainer(id, inv, this);
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        return this.items.get(index);
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack stack = ContainerHelper.m_18969_(this.items, index, count);
        if (!stack.m_41619_()) {
            this.m_6596_();
            this.sync();
        }
        return stack;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack stack = this.items.get(index);
        if (!stack.m_41619_()) {
            this.items.set(index, ItemStack.f_41583_);
        }
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        this.items.set(index, stack);
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        this.m_6596_();
        this.sync();
    }

    @Override
    public boolean m_6542_(Player player) {
        return !this.m_58901_() && player.m_20275_(
                this.m_58899_().m_123341_() + BLOCK_CENTER_OFFSET,
                this.m_58899_().m_123342_() + BLOCK_CENTER_OFFSET,
                this.m_58899_().m_123343_() + BLOCK_CENTER_OFFSET) <= MAX_DISTANCE_SQ;
    }

    @Override
    public void m_6211_() {
        Collections.fill(this.items, ItemStack.f_41583_);
        this.deckInventory.m_6211_();
    }

    public void ensureSize(int index) {
        while (index >= this.items.size()) {
            this.items.add(ItemStack.f_41583_);
        }
    }

    private void saveItems(CompoundTag tag, List<ItemStack> content) {
        ListTag listTag = new ListTag();
        for (int i = 0; i < content.size(); i++) {
            ItemStack stack = content.get(i);
            if (stack.m_41619_()) {
                continue;
            }
            CompoundTag compound = new CompoundTag();
            compound.m_128405_("Slot", i);
            stack.m_41739_(compound);
            listTag.add(compound);
        }
        tag.m_128365_("Items", listTag);
    }

    public static void loadItems(CompoundTag tag, List<ItemStack> content) {
        ListTag listTag = tag.m_128437_("Items", 10);
        Collections.fill(content, ItemStack.f_41583_);

        for (int i = 0; i < listTag.size(); i++) {
            CompoundTag compound = listTag.m_128728_(i);
            int slot = compound.m_128451_("Slot");
            if (slot >= 0 && slot < content.size()) {
                content.set(slot, ItemStack.m_41712_(compound));
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        Collections.fill(this.items, ItemStack.f_41583_);
        this.loadItems(nbt, this.items);
        if (nbt.m_128441_("DeckSlot")) {
            this.deck = sanitizeDeckStack(ItemStack.m_41712_(nbt.m_128469_("DeckSlot")));
        } else {
            this.deck = ItemStack.f_41583_;
        }
    }

    @Override
    protected void m_183515_(CompoundTag compound) {
        super.m_183515_(compound);
        this.saveItems(compound, this.items);
        if (!this.deck.m_41619_()) {
            compound.m_128365_("DeckSlot", this.deck.m_41739_(new CompoundTag()));
        }
    }

    public static ContentDisplayInfo addInventoryTooltip(ItemStack stack, CompoundTag nbt) {
        return InventoryRetainerTileEntity.displayContents(TOOLTIP_DISPLAY_COUNT, list -> {
            NonNullList<ItemStack> tmpInventory = NonNullList.m_122780_(nbt.m_128451_("Size"), ItemStack.f_41583_);
            loadItems(nbt, tmpInventory);
            list.addAll(tmpInventory);
        });
    }

    @Override
    public void storeInventoryContents(CompoundTag compound) {
        int highestIndex = -1;
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (!this.items.get(i).m_41619_()) {
                highestIndex = i;
                break;
            }
        }

        int size = highestIndex + 1;
        compound.m_128405_("Size", size);
        NonNullList<ItemStack> used = NonNullList.m_122780_(size, ItemStack.f_41583_);
        for (int i = 0; i < size; i++) {
            used.set(i, this.items.get(i));
        }
        this.saveItems(compound, used);
        if (!this.deck.m_41619_()) {
            compound.m_128365_("DeckSlot", this.deck.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void loadInventoryContents(CompoundTag compound) {
        Collections.fill(this.items, ItemStack.f_41583_);
        this.loadItems(compound, this.items);
        if (compound.m_128441_("DeckSlot")) {
            this.deck = sanitizeDeckStack(ItemStack.m_41712_(compound.m_128469_("DeckSlot")));
        } else {
            this.deck = ItemStack.f_41583_;
        }
    }

    @Override
    public void clearInventoryContents() {
        this.m_6211_();
    }

    public void setDeck(ItemStack sanitizedDeck) {
        ItemStack sanitized = sanitizeDeckStack(sanitizedDeck);
        if (ItemStack.m_150942_(this.deck, sanitized) && this.deck.m_41613_() == sanitized.m_41613_()) {
            return;
        }
        this.deck = sanitized;
        this.onDeckChanged();
    }

    private ItemStack sanitizeDeckStack(ItemStack stack) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        if (copy.m_41613_() > this.deckInventory.m_6893_()) {
            copy.m_41764_(this.deckInventory.m_6893_());
        }
        return copy;
    }

    public Container getDeckInventory() {
        return this.deckInventory;
    }

    public void addDeckListener(Runnable listener) {
        if (listener != null && !this.deckListeners.contains(listener)) {
            this.deckListeners.add(listener);
        }
    }

    public void removeDeckListener(Runnable listener) {
        this.deckListeners.remove(listener);
    }

    public List<ItemStack> getRenderPreviewStacks(int maxCount) {
        List<ItemStack> preview = new ArrayList<>(Math.min(maxCount, this.items.size()));
        for (ItemStack stack : this.items) {
            if (stack.m_41619_()) {
                continue;
            }
            preview.add(stack.m_41777_());
            if (preview.size() >= maxCount) {
                break;
            }
        }
        return preview;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        NonNullList<ItemStack> firstSix = NonNullList.m_122780_(6, ItemStack.f_41583_);
        for (int i = 0; i < 6; i++) {
            firstSix.set(i, this.items.get(i));
        }
        ContainerHelper.m_18973_(tag, firstSix);
        if (!this.deck.m_41619_()) {
            tag.m_128365_("DeckSlot", this.deck.m_41739_(new CompoundTag()));
        }
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection net,
                             ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        NonNullList<ItemStack> list = NonNullList.m_122780_(6, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, list);
        for (int i = 0; i < 6; i++) {
            this.items.set(i, list.get(i));
        }
        if (tag.m_128441_("DeckSlot")) {
            this.deck = ItemStack.m_41712_(tag.m_128469_("DeckSlot"));
        } else {
            this.deck = ItemStack.f_41583_;
        }
    }

    private void sync() {
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    private void onDeckChanged() {
        this.m_6596_();
        this.sync();
        for (Runnable listener : List.copyOf(this.deckListeners)) {
            listener.run();
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }

    @Override
    public boolean isInventorySideAccessible(@Nullable Direction side) {
        return true;
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return getFilteredInputCapability(side, this, this.deckInventory);
        }
        return super.getCapability(cap, side);
    }

    @Override
    public boolean m_7013_(int index, ItemStack stack) {
        return index >= 0 && index <= this.m_6643_() && stack.m_41720_() instanceof CardItem;
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Generated
    public ItemStack getDeck() {
        return this.deck;
    }

    @Nullable
    public Packet m_183216_() {
        return (Packet) this.getUpdatePacket();
    }

    private class DeckInventory implements Container {
        private boolean ignoreNextSetChanged;

        @Override
        public int m_6643_() {
            return 1;
        }

        @Override
        public boolean m_7983_() {
            return CardBinderTileEntity.this.deck.m_41619_();
        }

        @Override
        public ItemStack m_8020_(int index) {
            return index == 0 ? CardBinderTileEntity.this.deck : ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_7407_(int index, int count) {
            if (index != 0 || count <= 0) {
                return ItemStack.f_41583_;
            }
            ItemStack deckStack = CardBinderTileEntity.this.deck;
            if (deckStack.m_41619_()) {
                return ItemStack.f_41583_;
            }
            int removed = Math.min(count, deckStack.m_41613_());
            ItemStack result = deckStack.m_41777_();
            result.m_41764_(removed);
            deckStack.m_41774_(removed);
            if (deckStack.m_41619_()) {
                CardBinderTileEntity.this.deck = ItemStack.f_41583_;
            }
            CardBinderTileEntity.this.onDeckChanged();
            this.ignoreNextSetChanged = true;
            return result;
        }

        @Override
        public ItemStack m_8016_(int index) {
            if (index != 0) {
                return ItemStack.f_41583_;
            }
            ItemStack deckStack = CardBinderTileEntity.this.deck;
            CardBinderTileEntity.this.deck = ItemStack.f_41583_;
            if (!deckStack.m_41619_()) {
                CardBinderTileEntity.this.onDeckChanged();
            }
            this.ignoreNextSetChanged = false;
            return deckStack;
        }

        @Override
        public void m_6836_(int index, ItemStack stack) {
            if (index != 0) {
                return;
            }
            CardBinderTileEntity.this.setDeck(stack);
            this.ignoreNextSetChanged = true;
        }

        @Override
        public void m_6596_() {
            if (this.ignoreNextSetChanged) {
                this.ignoreNextSetChanged = false;
                return;
            }
            CardBinderTileEntity.this.onDeckChanged();
        }

        @Override
        public boolean m_6542_(Player player) {
            return true;
        }

        @Override
        public void m_6211_() {
            if (!CardBinderTileEntity.this.deck.m_41619_()) {
                CardBinderTileEntity.this.deck = ItemStack.f_41583_;
                CardBinderTileEntity.this.onDeckChanged();
            }
            this.ignoreNextSetChanged = false;
        }

        @Override
        public int m_6893_() {
            return 1;
        }

        @Override
        public boolean m_7013_(int index, ItemStack stack) {
            if (index != 0) {
                return false;
            }
            if (!(stack.m_41720_() instanceof CardDeckItem)) {
                return false;
            }
            ItemStack deckStack = CardBinderTileEntity.this.deck;
            if (deckStack.m_41619_()) {
                return true;
            }
            if (!ItemStack.m_150942_(deckStack, stack)) {
                return false;
            }
            return deckStack.m_41613_() < this.m_6893_();
        }
    }

}
