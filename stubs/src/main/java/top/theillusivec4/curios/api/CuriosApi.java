// Stand-in for the Curios API: the entry point; each living entity has its own curio inventory (none worn at start).
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public final class CuriosApi {
    private static final Map<Object, LazyOptional<ICuriosItemHandler>> HANDLERS = new WeakHashMap<>();
    private static final ICuriosHelper HELPER = entity -> HANDLERS.computeIfAbsent(entity, e -> {
        Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        ICuriosItemHandler handler = new ICuriosItemHandler() {
            @Override
            public Map<String, ICurioStacksHandler> getCurios() {
                return curios;
            }

            @Override
            public int getVisibleSlots() {
                return curios.values().stream().filter(ICurioStacksHandler::isVisible).mapToInt(h -> h.getStacks().getSlots()).sum();
            }
        };
        return LazyOptional.of(() -> handler);
    });

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }
}
