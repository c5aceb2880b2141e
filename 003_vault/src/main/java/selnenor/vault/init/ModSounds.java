/*
 * Creates the mod's sound events as static fields and records each one in an insertion-ordered map
 * under its name. When the sound registry event fires, the mod-bus subscriber registers every
 * recorded event at the mod-id location of that name.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's sounds, as plain fields registered with the sound registry.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModSounds {
	/**
	 * Declared above the fields, so the map already exists when their initialisers call sound;
	 * moved below them, the first call would throw a NullPointerException.
	 */
	private static final Map<String, SoundEvent> SOUNDS = new LinkedHashMap<>();

	/**
	 * The name stands as written and forms the location, so it must match the sound's entry in the
	 * resources.
	 */
	public static final SoundEvent LIGHTING_BOLT = sound("lighting_bolt");
	public static final SoundEvent LIFE_TAP = sound("life_tap");
	public static final SoundEvent BONK = sound("bonk");
	public static final SoundEvent RAFFLE_SFX = sound("raffle");
	public static final SoundEvent IDENTIFICATION_SFX = sound("identification");
	public static final SoundEvent MANA_SHIELD = sound("mana_shield");
	public static final SoundEvent SMITE_BOLT = sound("smite_bolt");
	public static final SoundEvent FUNGI_DEATH = sound("fungi_death");
	public static final SoundEvent FUNGI_HURT = sound("fungi_hurt");
	public static final SoundEvent GOBLIN_BAIL = sound("goblin_bail");
	public static final SoundEvent GOBLIN_IDLE = sound("goblin_idle");
	public static final SoundEvent GOBLIN_DEATH = sound("goblin_death");
	public static final SoundEvent GOBLIN_HURT = sound("goblin_hurt");
	public static final SoundEvent CRAFTENSTEIN_AMBIENT = sound("craftenstein_ambient");
	public static final SoundEvent CRAFTENSTEIN_DEATH = sound("craftenstein_death");
	public static final SoundEvent CRAFTENSTEIN_STEP = sound("craftenstein_step");
	public static final SoundEvent CRAFTENSTEIN_DAMAGE = sound("craftenstein_damage");
	public static final SoundEvent GHOST_SCREAM = sound("ghost_scream");
	public static final SoundEvent GHOST_HURT = sound("ghost_hurt");
	public static final SoundEvent GHOST_DEATH = sound("ghost_death");
	public static final SoundEvent JACK_DEATH = sound("jack_death");
	public static final SoundEvent JACK_STEP = sound("jack_step");
	public static final SoundEvent JACK_DAMAGE = sound("jack_damage");
	public static final SoundEvent PLASTIC_BOLT_SHOOT = sound("plastic_bolt_shoot");
	public static final SoundEvent PLASTIC_HORDE_HURT = sound("plastic_horde_hurt");
	public static final SoundEvent PLASTIC_HORDE_DEATH = sound("plastic_horde_death");
	public static final SoundEvent PLASTIC_TANK_IDLE = sound("plastic_tank_idle");
	public static final SoundEvent PLASTIC_TANK_HURT = sound("plastic_tank_hurt");
	public static final SoundEvent PLASTIC_TANK_DEATH = sound("plastic_tank_death");

	/**
	 * Keys are names, so a second field using the same name would replace the first in the map,
	 * and only the later event would be registered.
	 */
	private static SoundEvent sound(String name) {
		SoundEvent sound = new SoundEvent(VaultMod.id(name));
		SOUNDS.put(name, sound);
		return sound;
	}

	@SubscribeEvent
	public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
		// Registers in field order; for example, "bonk" becomes VaultMod.id("bonk") as the event's
		// registry name.
		SOUNDS.forEach((name, sound) -> event.getRegistry().register(VaultMod.id(name), sound));
	}
}
