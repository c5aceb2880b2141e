package selnenor.vault.www;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * The cosmetic rewards one player owns: for each armour piece (and the companion), the models it
 * may wear.
 */
public class Reward {
    private final Map<ArmorPiece, Set<ResourceLocation>> models = new EnumMap<>(ArmorPiece.class);

    public boolean hasModel(ArmorPiece piece, ResourceLocation model) {
        return this.models.getOrDefault(piece, Set.of()).contains(model);
    }

    public Reward addModel(ArmorPiece piece, ResourceLocation model) {
        this.models.computeIfAbsent(piece, p -> new HashSet<>()).add(model);
        return this;
    }

    public enum ArmorPiece {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS, COMPANION
    }
}
