/*
 * Defers two sound events, gateway_open and gateway_close, in the gateways namespace.
 * GatewayRuntime plays the first when a gateway opens and the second when one closes for lack of
 * power.
 */
package selnenor.gateways.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "gateways");

    /**
     * Each event's ResourceLocation repeats its registry name, so renaming one without the other
     * leaves the event id and the registry key out of step.
     */
    public static final RegistryObject<SoundEvent> GATEWAY_OPEN = SOUND_EVENTS.register("gateway_open",
            () -> new SoundEvent(new ResourceLocation("gateways", "gateway_open"))
    );

    public static final RegistryObject<SoundEvent> GATEWAY_CLOSE = SOUND_EVENTS.register("gateway_close",
            () -> new SoundEvent(new ResourceLocation("gateways", "gateway_close"))
    );
}
