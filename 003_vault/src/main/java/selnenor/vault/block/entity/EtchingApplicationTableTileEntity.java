/*
 * Runs a table that applies an etching item to a piece of vault gear and previews the result. Any
 * change to the gear or etching container calls updateResult, which rebuilds the output container,
 * and then sendUpdates. getCompatibility repeats the same checks to report why a pair fails, and
 * adds a greed-tier check the preview lacks. consumeResources clears both inputs and leaves the
 * output alone. Slot contents are saved under three separate tags; loading also accepts a single
 * three-slot Items list, then recomputes the output.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.FilteredInputInventoryTileEntity;
import selnenor.vault.config.gear.VaultEtchingConfig;
import selnenor.vault.container.EtchingApplicationTableContainer;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.item.gear.EtchingItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EtchingApplicationTableTileEntity extends BlockEntity implements MenuProvider, FilteredInputInventoryTileEntity {

    /**
     * Holds the gear piece. Its m_6596_ override recomputes the preview before sending updates, so
     * the output always reflects the current inputs. m_7013_ is true only for VaultGearItem
     * stacks.
     */
    private final SimpleContainer gearInput = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            updateResult();
            sendUpdates();
        }

        @Override
        public int m_6893_() {
            return 1;
        }

        @Override
        public boolean m_7013_(int index, ItemStack stack) {
            return stack.m_41720_() instanceof VaultGearItem;
        }
    };

    /**
     * Holds the etching. It behaves like the gear container, but m_7013_ is true only for
     * EtchingItem stacks.
     */
    private final SimpleContainer etchingInput = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            updateResult();
            sendUpdates();
        }

        @Override
        public int m_6893_() {
            return 1;
        }

        @Override
        public boolean m_7013_(int index, ItemStack stack) {
            return stack.m_41720_() instanceof EtchingItem;
        }
    };

    /**
     * Holds the computed preview. Its m_6596_ only sends updates and never calls updateResult, so
     * writing the result here cannot recurse. m_7013_ is always false.
     */
    private final SimpleContainer output = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            sendUpdates();
        }

        @Override
        public boolean m_7013_(int index, ItemStack stack) {
            return false;
        }
    };

    public EtchingApplicationTableTileEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModBlocks.ETCHING_APPLICATION_TABLE_ENTITY, pPos, pBlockState);
    }

    public SimpleContainer getGearInput() {
        return this.gearInput;
    }

    public SimpleContainer getEtchingInput() {
        return this.etchingInput;
    }

    public SimpleContainer getOutput() {
        return this.output;
    }

    public ItemStack getGearStack() {
        return this.gearInput.m_8020_(0);
    }

    public ItemStack getEtchingStack() {
        return this.etchingInput.m_8020_(0);
    }

    public ItemStack getOutputStack() {
        return this.output.m_8020_(0);
    }

    /**
     * Writes an etched copy of the gear to the output only when every check passes. Every early
     * exit writes ItemStack.f_41583_ instead, so a stale result never lingers after an input
     * changes.
     */
    public void updateResult() {
        ItemStack gearStack = this.gearInput.m_8020_(0);
        ItemStack etchingStack = this.etchingInput.m_8020_(0);

        if (gearStack.m_41619_() || etchingStack.m_41619_()) {
            this.output.m_6836_(0, ItemStack.f_41583_);
        } else if (!(gearStack.m_41720_() instanceof VaultGearItem gear) || !(etchingStack.m_41720_() instanceof EtchingItem)) {
            this.output.m_6836_(0, ItemStack.f_41583_);
        } else {
            VaultGearData gearData = VaultGearData.read(gearStack);
            if (gearData.hasAttribute(ModGearAttributes.ETCHING)) {
                // already etched
                this.output.m_6836_(0, ItemStack.f_41583_);
                return;
            }

            // Unique gear is rejected. The result below is itself set to UNIQUE, so an etched
            // output can never be fed back in and etched again.
            if (!gearData.isModifiable() || gearData.getRarity().equals(VaultGearRarity.UNIQUE)) {
                this.output.m_6836_(0, ItemStack.f_41583_);
                return;
            }

            VaultGearData etchingData = VaultGearData.read(etchingStack);
            // The etching's identity is its own ETCHING attribute. If that attribute is missing,
            // or the id has no config entry, no result is produced.
            ResourceLocation etchingId = etchingData.getFirstValue(ModGearAttributes.ETCHING).orElse(null);
            if (etchingId == null) {
                this.output.m_6836_(0, ItemStack.f_41583_);
                return;
            }

            VaultEtchingConfig.EtchingEntry etchingConfig = ModConfigs.ETCHINGS.getEtchingConfig(etchingId);
            if (etchingConfig == null) {
                this.output.m_6836_(0, ItemStack.f_41583_);
                return;
            }

            // An empty group list places no restriction on gear type. Otherwise the gear's type
            // must belong to at least one named group. For example, with groups a and b and the
            // type only in b, anyMatch is true and the gear is allowed.
            List<String> groups = etchingConfig.getTypeGroups();
            if (!groups.isEmpty()) {
                VaultGearType type = gear.getGearType(gearStack);
                boolean allowed = groups.stream().anyMatch(group -> ModConfigs.ETCHINGS.getGroup(group).contains(type));
                if (!allowed) {
                    this.output.m_6836_(0, ItemStack.f_41583_);
                    return;
                }
            }

            ItemStack result = gearStack.m_41777_();
            VaultGearData outData = VaultGearData.read(result);
            // The gear takes the etching id, and it takes the etching's greed tier, which defaults
            // to 0 when absent. All of the etching's implicit modifiers are appended after any the
            // gear already has. The data is written back into result before renaming.
            outData.setRarity(VaultGearRarity.UNIQUE);
            outData.createOrReplaceAttributeValue(ModGearAttributes.ETCHING, etchingId);
            outData.createOrReplaceAttributeValue(
                    ModGearAttributes.GREED_TIER,
                    etchingData.getFirstValue(ModGearAttributes.GREED_TIER).orElse(0)
            );
            etchingData.getModifiers(VaultGearModifier.AffixType.IMPLICIT).forEach(
                    modifier -> outData.addModifier(VaultGearModifier.AffixType.IMPLICIT, modifier)
            );
            outData.write(result);

            String etchingName = etchingConfig.getName();
            String gearName = gearStack.m_41786_().getString();
            // The name is the config name, a space, then the gear's current display string. For
            // example, etching name Frost and gear Sword give Frost Sword.
            result.m_41714_(new TextComponent(etchingName + " " + gearName));

            this.output.m_6836_(0, result);
        }
    }

    /**
     * Mirrors updateResult but returns the first failing reason. It splits UNMODIFIABLE from
     * ALREADY_UNIQUE and also checks greed tier. Apart from INSUFFICIENT_GREED_TIER, a COMPATIBLE
     * answer matches the cases where updateResult produces an output.
     */
    public EtchingCompatibility getCompatibility(int playerGreedTier) {
        ItemStack gearStack = this.gearInput.m_8020_(0);
        ItemStack etchingStack = this.etchingInput.m_8020_(0);

        if (gearStack.m_41619_() || etchingStack.m_41619_()) {
            return EtchingCompatibility.NONE;
        }
        if (!(gearStack.m_41720_() instanceof VaultGearItem gear) || !(etchingStack.m_41720_() instanceof EtchingItem)) {
            return EtchingCompatibility.INVALID_ITEMS;
        }

        VaultGearData gearData = VaultGearData.read(gearStack);
        if (gearData.hasAttribute(ModGearAttributes.ETCHING)) {
            return EtchingCompatibility.ALREADY_ETCHED;
        }

        if (!gearData.isModifiable()) {
            return EtchingCompatibility.UNMODIFIABLE;
        } else if (gearData.getRarity().equals(VaultGearRarity.UNIQUE)) {
            return EtchingCompatibility.ALREADY_UNIQUE;
        }

        VaultGearData etchingData = VaultGearData.read(etchingStack);
        ResourceLocation etchingId = etchingData.getFirstValue(ModGearAttributes.ETCHING).orElse(null);
        if (etchingId == null) {
            return EtchingCompatibility.INVALID_ITEMS;
        }

        int etchingTier = etchingData.getFirstValue(ModGearAttributes.GREED_TIER).orElse(0);
        // A negative player tier skips this check entirely. Otherwise the player needs at least
        // the etching's tier. For example, player 2 against etching 3 is insufficient, and player
        // 3 against etching 3 passes. The check runs before the config lookup, so an unconfigured
        // etching with a high tier reports the tier problem first.
        if (playerGreedTier >= 0 && playerGreedTier < etchingTier) {
            return EtchingCompatibility.INSUFFICIENT_GREED_TIER;
        }

        VaultEtchingConfig.EtchingEntry etchingConfig = ModConfigs.ETCHINGS.getEtchingConfig(etchingId);
        if (etchingConfig == null) {
            return EtchingCompatibility.INVALID_ITEMS;
        }

        List<String> groups = etchingConfig.getTypeGroups();
        if (!groups.isEmpty()) {
            VaultGearType type = gear.getGearType(gearStack);
            boolean allowed = groups.stream().anyMatch(group -> ModConfigs.ETCHINGS.getGroup(group).contains(type));
            if (!allowed) {
                return EtchingCompatibility.WRONG_GEAR_TYPE;
            }
        }

        return EtchingCompatibility.COMPATIBLE;
    }

    /**
     * Only the two inputs are cleared. Whatever is in the output container is left to the caller.
     */
    public void consumeResources() {
        this.gearInput.m_6836_(0, ItemStack.f_41583_);
        this.etchingInput.m_6836_(0, ItemStack.f_41583_);
    }

    /**
     * Called from every container's change hook. It does nothing while f_58857_ is null, which is
     * the case for calls made before the entity is placed in a level.
     */
    public void sendUpdates() {
        if (this.f_58857_ == null) return;
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
        this.m_6596_();
    }

    @Override
    public boolean isInventorySideAccessible(@Nullable Direction side) {
        return true;
    }

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            // Automated access is given to the two input containers only, through the filtered
            // helper. The output is not exposed here.
            return this.getFilteredInputCapability(side, this.gearInput, this.etchingInput);
        }

        return super.getCapability(cap, side);
    }

    public boolean stillValid(Player pPlayer) {
        // True only while the block entity registered at this position is this very instance. A
        // replaced or removed block therefore invalidates open menus.
        return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this;
    }

    public Component m_5446_() {
        return this.m_58900_().m_60734_().m_49954_();
    }

    public @Nullable AbstractContainerMenu m_7208_(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        // No menu is created when m_58904_ returns null.
        return this.m_58904_() == null
                ? null
                : new EtchingApplicationTableContainer(pContainerId, this.m_58904_(), this.m_58899_(), pPlayerInventory);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        // An Items list is read as three slots in fixed order: gear, etching, output. Without it,
        // each per-container tag is read on its own. A missing tag leaves that slot as it was.
        if (nbt.m_128441_("Items")) {
            NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);
            ContainerHelper.m_18980_(nbt, items);
            this.gearInput.m_6836_(0, items.get(0));
            this.etchingInput.m_6836_(0, items.get(1));
            this.output.m_6836_(0, items.get(2));
        } else {
            if (nbt.m_128441_("gearInput")) {
                NonNullList<ItemStack> gearStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
                ContainerHelper.m_18980_(nbt.m_128469_("gearInput"), gearStacks);
                this.gearInput.m_6836_(0, gearStacks.get(0));
            }

            if (nbt.m_128441_("etchingInput")) {
                NonNullList<ItemStack> etchingStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
                ContainerHelper.m_18980_(nbt.m_128469_("etchingInput"), etchingStacks);
                this.etchingInput.m_6836_(0, etchingStacks.get(0));
            }

            if (nbt.m_128441_("output")) {
                NonNullList<ItemStack> outputStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
                ContainerHelper.m_18980_(nbt.m_128469_("output"), outputStacks);
                this.output.m_6836_(0, outputStacks.get(0));
            }
        }

        // Recomputes the preview from the loaded inputs, replacing any output just read. The
        // output therefore always follows the current config and checks.
        this.updateResult();
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);

        // Each container is saved as its own one-slot list under its own key. This is the layout
        // the per-key branch of the loader reads back.
        CompoundTag gearInput = new CompoundTag();
        NonNullList<ItemStack> gearStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
        gearStacks.set(0, this.gearInput.m_8020_(0));
        ContainerHelper.m_18973_(gearInput, gearStacks);
        nbt.m_128365_("gearInput", gearInput);

        CompoundTag etchingInput = new CompoundTag();
        NonNullList<ItemStack> etchingStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
        etchingStacks.set(0, this.etchingInput.m_8020_(0));
        ContainerHelper.m_18973_(etchingInput, etchingStacks);
        nbt.m_128365_("etchingInput", etchingInput);

        CompoundTag output = new CompoundTag();
        NonNullList<ItemStack> outputStacks = NonNullList.m_122780_(1, ItemStack.f_41583_);
        outputStacks.set(0, this.output.m_8020_(0));
        ContainerHelper.m_18973_(output, outputStacks);
        nbt.m_128365_("output", output);
    }

    @Override
    public CompoundTag m_5995_() {
        // Uses the entity's full saved data for the update tag, so clients receive all three
        // slots.
        return this.m_187482_();
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Every value is returned by getCompatibility. NONE means at least one input slot is empty,
     * and INVALID_ITEMS covers wrong item classes, a missing etching id, or an etching without
     * config.
     */
    public static enum EtchingCompatibility {
        NONE,
        COMPATIBLE,
        INVALID_ITEMS,
        ALREADY_ETCHED,
        UNMODIFIABLE,
        ALREADY_UNIQUE,
        WRONG_GEAR_TYPE,
        INSUFFICIENT_GREED_TIER
    }
}
