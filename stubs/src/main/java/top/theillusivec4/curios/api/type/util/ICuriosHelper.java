// Stand-in for the Curios API: finds an entity's curio inventory.
package top.theillusivec4.curios.api.type.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public interface ICuriosHelper {
    LazyOptional<ICuriosItemHandler> getCuriosHandler(LivingEntity entity);
}
