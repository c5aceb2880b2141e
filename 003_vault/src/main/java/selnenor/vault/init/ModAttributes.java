package selnenor.vault.init;

import selnenor.vault.VaultMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.RegistryEvent;

/**
 * The mod's entity attributes, registered with the attribute registry event.
 */
public class ModAttributes {
    private static final List<Attribute> ATTRIBUTES = new ArrayList<>();

    /** Chance (0 to 1) that a hit is critical. */
    public static final Attribute CRIT_CHANCE = register("generic.crit_chance", new RangedAttribute("attribute.name.the_vault.crit_chance", 0.0, 0.0, 1.0));
    /** Extra damage of a critical hit, as a fraction of the hit. */
    public static final Attribute CRIT_MULTIPLIER = register("generic.crit_multiplier", new RangedAttribute("attribute.name.the_vault.crit_multiplier", 0.0, 0.0, 1024.0));
    /** Mana regenerated, scaled by effects such as the implode mana regen. */
    public static final Attribute MANA_REGEN = register("generic.mana_regen", new RangedAttribute("attribute.name.the_vault.mana_regen", 1.0, 0.0, 1024.0));

    private static Attribute register(String name, Attribute attribute) {
        attribute.setRegistryName(VaultMod.id(name));
        ATTRIBUTES.add(attribute);
        return attribute;
    }

    public static void register(RegistryEvent.Register<Attribute> event) {
        ATTRIBUTES.forEach(event.getRegistry()::register);
    }
}
