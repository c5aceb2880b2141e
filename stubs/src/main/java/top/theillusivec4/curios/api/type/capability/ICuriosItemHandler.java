// Stand-in for the Curios API: an entity's curio inventory, its slot types by identifier.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    int getVisibleSlots();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);
}
