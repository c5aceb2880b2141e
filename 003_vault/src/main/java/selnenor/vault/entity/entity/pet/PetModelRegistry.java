/*
 * A static map filled by register and walked by PetHelper.getVariant when looking up a variant by
 * type name.
 */
package selnenor.vault.entity.entity.pet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pet model types by id, in registration order.
 */
public class PetModelRegistry {
    private static final Map<String, PetModelType> TYPES = new LinkedHashMap<>();

    public static PetModelType register(String id, PetHelper.PetVariant... variants) {
        PetModelType type = new PetModelType(id, variants);
        // Registering an id a second time replaces its type but keeps the id's original position
        // in the LinkedHashMap order.
        TYPES.put(id, type);
        return type;
    }

    public static Collection<PetModelType> getTypes() {
        // A read-only view rather than a copy, so later registrations show through it.
        return Collections.unmodifiableCollection(TYPES.values());
    }
}
