// Stand-in for the Curios API: the entry point; the slot types are those mods sent it to register; each living entity has its own curio inventory (one slot of each type, none worn at start); worn curio items are ticked with their player and told when they are put on or taken off.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.InterModComms;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;
import top.theillusivec4.curios.api.type.util.ISlotHelper;

public final class CuriosApi {
    private static final Map<LivingEntity, Handler> HANDLERS = new WeakHashMap<>();

    static {
        // Only players are ticked, at the end of their server tick; Curios ticks the curios of
        // every living entity.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END && !event.player.f_19853_.f_46443_) {
                Handler handler = HANDLERS.get(event.player);
                if (handler != null) handler.tick(event.player);
            }
        });
    }

    private static final ICuriosHelper HELPER = new ICuriosHelper() {
        @Override
        public LazyOptional<ICuriosItemHandler> getCuriosHandler(LivingEntity entity) {
            return HANDLERS.computeIfAbsent(entity, e -> new Handler()).self;
        }

        @Override
        public List<SlotResult> findCurios(LivingEntity entity, Item item) {
            List<SlotResult> found = new ArrayList<>();
            Handler handler = HANDLERS.get(entity);
            if (handler != null) handler.curios.forEach((id, slots) -> {
                if (slots.getStackInSlot(0).m_41720_() == item) found.add(new SlotResult(new SlotContext(id, entity, 0), slots.getStackInSlot(0)));
            });
            return found;
        }

        @Override
        public Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index) {
            Handler handler = HANDLERS.get(entity);
            Stacks slots = handler == null ? null : handler.curios.get(identifier);
            if (slots == null || index >= slots.getSlots()) return Optional.empty();
            return Optional.of(new SlotResult(new SlotContext(identifier, entity, index), slots.getStackInSlot(index)));
        }
    };

    private static final Set<String> SLOT_TYPES = new LinkedHashSet<>();
    private static final ISlotType VISIBLE = () -> true;
    /**
     * Each registered type reports itself visible here, even one sent as hidden, and the size and
     * other settings of the message are ignored.
     */
    private static final ISlotHelper SLOT_HELPER = identifier -> SLOT_TYPES.contains(identifier) ? Optional.of(VISIBLE) : Optional.empty();

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }

    public static ISlotHelper getSlotHelper() {
        return SLOT_HELPER;
    }

    /** Curios's own step after the mods' InterModEnqueueEvent (standin.Host runs it): registers the slot types sent to it, in order. */
    public static void processMessages() {
        InterModComms.getMessages("curios").filter(message -> message.method().equals(SlotTypeMessage.REGISTER_TYPE))
                .forEach(message -> SLOT_TYPES.add(((SlotTypeMessage) message.messageSupplier().get()).getIdentifier()));
    }

    private static final class Handler implements ICuriosItemHandler {
        private final Map<String, Stacks> curios = new LinkedHashMap<>();
        private final LazyOptional<ICuriosItemHandler> self = LazyOptional.of(() -> this);

        Handler() {
            SLOT_TYPES.forEach(id -> curios.put(id, new Stacks()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map<String, ICurioStacksHandler> getCurios() {
            return (Map<String, ICurioStacksHandler>) (Map<String, ?>) curios;
        }

        @Override
        public int getVisibleSlots() {
            return curios.size();
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(curios.get(identifier));
        }

        /** Tells a replaced item it was taken off and a new one it was put on, then ticks what is worn. */
        void tick(LivingEntity entity) {
            curios.forEach((id, stacks) -> {
                ItemStack stack = stacks.stack, last = stacks.last;
                SlotContext context = new SlotContext(id, entity, 0);
                if (stack != last) {
                    if (last.m_41720_() instanceof ICurioItem curio) curio.onUnequip(context, stack, last);
                    if (stack.m_41720_() instanceof ICurioItem curio) curio.onEquip(context, last, stack);
                    stacks.last = stack;
                }
                if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) curio.curioTick(context, stack);
            });
        }
    }

    /** One visible slot without a cosmetic twin. */
    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private ItemStack stack = ItemStack.f_41583_;
        private ItemStack last = ItemStack.f_41583_;

        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public IDynamicStackHandler getCosmeticStacks() {
            // The cosmetic handler is this same handler, where Curios keeps a separate set of
            // cosmetic stacks.
            return this;
        }

        @Override
        public NonNullList<Boolean> getRenders() {
            return NonNullList.m_122780_(1, true);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean hasCosmetic() {
            return false;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stack;
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // The whole stack is taken whatever its count, where an IItemHandler slot with a limit
            // of 1 takes one item and returns the rest.
            if (!this.stack.m_41619_()) return stack;
            if (!simulate) this.stack = stack;
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // The amount is ignored and the whole stack comes out; under the IItemHandler contract
            // at most that many items are extracted.
            ItemStack out = this.stack;
            if (!simulate) this.stack = ItemStack.f_41583_;
            return out;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    }
}
