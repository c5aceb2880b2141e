/*
 * Declares the capsule projectile's entity type in a deferred register, which register(bus)
 * attaches to the event bus.
 */
package selnenor.creeperpower.registry;

import selnenor.creeperpower.entity.CreeperCapsuleProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITIES, "creeperpower");

    /**
     * Built in the MISC category with CreeperCapsuleProjectile::new as its factory, 0.25 by 0.25
     * passed to m_20699_, then 4 and 10. The id string given to m_20712_ matches the registry name
     * under the creeperpower namespace.
     */
    public static final RegistryObject<EntityType<CreeperCapsuleProjectile>> CREEPER_CAPSULE =
            ENTITIES.register("creeper_capsule", () -> EntityType.Builder
                    .<CreeperCapsuleProjectile>m_20704_(CreeperCapsuleProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("creeperpower:creeper_capsule"));

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
