/*
 * Defers creation of the gateway_air block entity type in the gateways namespace, pairing
 * GatewayAirBlockEntity's constructor with the GATEWAY_AIR block.
 */
package selnenor.gateways.registry;

import selnenor.gateways.blockentity.GatewayAirBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, "gateways");

    /**
     * ModBlocks.GATEWAY_AIR.get() runs only when this supplier is invoked, so the block must
     * already be registered by then.
     */
    public static final RegistryObject<BlockEntityType<GatewayAirBlockEntity>> GATEWAY_AIR = BLOCK_ENTITIES.register("gateway_air",
            () -> BlockEntityType.Builder.m_155273_(GatewayAirBlockEntity::new, ModBlocks.GATEWAY_AIR.get())
                    .m_58966_(null)
    );
}
