package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.effect.ImmortalityEffect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.event.RegistryEvent;

/**
 * The mod's status effects, registered with the effect registry event.
 */
public class ModEffects {
    private static final List<MobEffect> EFFECTS = new ArrayList<>();

    /** Stacked by the death greed mobs' hits, one amplifier level per hit. */
    public static final MobEffect ARMOR_SHATTERING = register("armor_shattering", new MobEffect(MobEffectCategory.HARMFUL, 0x6B4E8C) {});

    /** Its bearer can neither be hurt nor attacked. */
    public static final ImmortalityEffect IMMORTALITY = register("immortality", new ImmortalityEffect(VaultMod.id("immortality"), MobEffectCategory.BENEFICIAL, 0xFFD700));

    private static <T extends MobEffect> T register(String name, T effect) {
        effect.setRegistryName(VaultMod.id(name));
        EFFECTS.add(effect);
        return effect;
    }

    public static void register(RegistryEvent.Register<MobEffect> event) {
        EFFECTS.forEach(event.getRegistry()::register);
    }
}
