// Stand-in for the Curios API: finds an entity's curio inventory and what it wears.
package top.theillusivec4.curios.api.type.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public interface ICuriosHelper {
    LazyOptional<ICuriosItemHandler> getCuriosHandler(LivingEntity entity);

    List<SlotResult> findCurios(LivingEntity entity, Item item);

    Optional<SlotResult> findCurio(LivingEntity entity, String identifier, int index);
}
