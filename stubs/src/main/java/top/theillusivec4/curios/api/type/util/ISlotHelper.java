// Stand-in for the Curios API: the known slot kinds.
package top.theillusivec4.curios.api.type.util;

import java.util.Optional;

import top.theillusivec4.curios.api.type.ISlotType;

public interface ISlotHelper {
    Optional<ISlotType> getSlotType(String identifier);
}
