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
	private static final Map<String, SoundEvent> SOUNDS = new LinkedHashMap<>();

	public static final SoundEvent LIGHTING_BOLT = sound("lighting_bolt");
	public static final SoundEvent LIFE_TAP = sound("life_tap");
	public static final SoundEvent MANA_SHIELD = sound("mana_shield");
	public static final SoundEvent SMITE_BOLT = sound("smite_bolt");

	private static SoundEvent sound(String name) {
		SoundEvent sound = new SoundEvent(VaultMod.id(name));
		SOUNDS.put(name, sound);
		return sound;
	}

	@SubscribeEvent
	public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
		SOUNDS.forEach((name, sound) -> event.getRegistry().register(VaultMod.id(name), sound));
	}
}
