// Stand-in for the Curios API: the slots of one curio type, with their cosmetic twins.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    NonNullList<Boolean> getRenders();

    boolean isVisible();

    boolean hasCosmetic();

    int getSlots();
}
