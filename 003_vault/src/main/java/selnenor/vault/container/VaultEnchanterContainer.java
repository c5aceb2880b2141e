/*
 * Backs the menu for the enchanter block. The constructor looks up the block entity at the given
 * position, and only if it is a VaultEnchanterTileEntity does it add the player's 36 inventory
 * slots, then an input slot over the tile's inventory and an oversized emerald slot over its
 * emerald inventory. The shift-click handler m_7648_ depends on that fixed slot order. It routes
 * stacks between the player slots and the two tile slots. On a ServerPlayer the synchronizer is
 * wrapped in an OverSizedContainerSynchronizer.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.VaultEnchanterTileEntity;
import selnenor.vault.container.oversized.OverSizedContainerSynchronizer;
import selnenor.vault.container.oversized.OverSizedSlotContainer;
import selnenor.vault.container.oversized.OverSizedTabSlot;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModSlotIcons;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class VaultEnchanterContainer extends OverSizedSlotContainer {
    private final VaultEnchanterTileEntity tileEntity;
    private final BlockPos tilePos;


    public VaultEnchanterContainer(int windowId, Level world, BlockPos pos, Inventory playerInventory) {
        super(ModContainers.VAULT_ENCHANTER_CONTAINER, windowId, playerInventory.f_35978_);
        this.tilePos = pos;

        BlockEntity te = world.m_7702_(this.tilePos);
        // When the position holds another kind of block entity or none, tileEntity stays null and
        // no slots are added, so m_6875_ then reports the menu as invalid.
        if (te instanceof VaultEnchanterTileEntity) {
            this.tileEntity = (VaultEnchanterTileEntity) te;
            initSlots(playerInventory);
        } else
            this.tileEntity = null;
    }

    /**
     * The order of the calls fixes the indices used in m_7648_ and getInput: 0–26 are the main
     * rows, 27–35 the hotbar, 36 the input and 37 the emerald slot. For example, row 1, column 2
     * maps to player index 2 + 9 + 9 = 20, drawn at x = 44, y = 148.
     */
    private void initSlots(Inventory playerInventory) {
        // Rows: main inventory
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                this.m_38897_(new TabSlot(playerInventory, column + row * 9 + 9, 8 + column * 18, 130 + row * 18));

        // Row: hotbar
        for (int column = 0; column < 9; column++)
            this.m_38897_(new TabSlot(playerInventory, column, 8 + column * 18, 188));

        SimpleContainer inventory = this.tileEntity.getInventory();

        this.m_38897_(new Slot(inventory, 0, 146, 78) {
            @Override
            public boolean m_5857_(ItemStack stack) { //could try checking the tile item
                if(stack.m_41619_())
                    return false;

                if(stack.m_41720_() == Items.f_42616_)
                    return false;

                if(stack.m_41720_() instanceof VaultGearItem) {
                    return VaultGearData.read(stack).getState() == VaultGearState.IDENTIFIED;
                }
                return true;
            }
        });

        this.m_38897_(new OverSizedTabSlot(this.tileEntity.getEmeraldInventory(), 0, 146, 57).setFilter((itemStack) -> {
            return itemStack.m_41720_() == Items.f_42616_;
        }).setBackground(InventoryMenu.f_39692_, ModSlotIcons.EMERALD_NO_ITEM));
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if(slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            itemstack = slotStack.m_41777_();
            // The emerald slot uses the oversized move back into player slots 0–35. The input slot
            // at index 36 uses the ordinary m_38903_ into the same range.
            if (index == 37) {
                if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 36, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (index == 36) {
                if (!this.m_38903_(slotStack, 0, 36, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (index < 36) {
                // A stack of Items.f_42616_ tries the emerald slot first and then the input slot.
                // Only if both fail does it move between the main rows and the hotbar, so from
                // index 5 it would next try 27–35.
                if (slotStack.m_41720_() == Items.f_42616_) {
                    if (!this.moveOverSizedItemStackTo(slotStack, slot, 37, 38, false) && !this.m_38903_(slotStack, 36, 37, false)) {
                        if (index < 27) {
                            if (!this.m_38903_(slotStack, 27, 36, false)) {
                                return ItemStack.f_41583_;
                            }
                        } else if (!this.m_38903_(slotStack, 0, 27, false)) {
                            return ItemStack.f_41583_;
                        }
                    }
                } else if (!this.m_38903_(slotStack, 36, 37, false)) {
                    if (index < 27) {
                        if (!this.m_38903_(slotStack, 27, 36, false)) {
                            return ItemStack.f_41583_;
                        }
                    } else if (!this.m_38903_(slotStack, 0, 27, false)) {
                        return ItemStack.f_41583_;
                    }
                }
            }

            // An emptied source slot is set to the empty stack, and otherwise m_6654_ is called on
            // it.
            if (slotStack.m_41613_() == 0) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }

            // An unchanged count means nothing moved, so the empty stack is returned instead of
            // the copy.
            if (slotStack.m_41613_() == itemstack.m_41613_()) {
                return ItemStack.f_41583_;
            }

            slot.m_142406_(playerIn, slotStack);
        }

        return itemstack;
    }

    public BlockPos getTilePos() {
        return this.tilePos;
    }

    public VaultEnchanterTileEntity getTileEntity() {
        return this.tileEntity;
    }

    /**
     * Slot 36 is the tile-backed input slot, given the slot order set in initSlots.
     */
    public ItemStack getInput() {
        return this.m_38853_(36).m_7993_();
    }

    public boolean m_6875_(Player player) {
        if (this.tileEntity == null) {
            return false;
        }

        return this.tileEntity.stillValid(player);
    }

    @Override
    public void m_150416_(ContainerSynchronizer sync) {
        // Only server-side players get the wrapping synchronizer, and any other player keeps the
        // one passed in.
        if (this.getPlayer() instanceof ServerPlayer serverPlayer)
            super.m_150416_(new OverSizedContainerSynchronizer(sync, serverPlayer));
        else
            super.m_150416_(sync);
    }
}
