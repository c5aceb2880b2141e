/*
 * Holds the deferred block register for the gateways namespace, whose one entry, gateway_air, is
 * built from GatewayAirBlock's no-argument constructor when the register fires.
 */
package selnenor.gateways.registry;

import selnenor.gateways.block.GatewayAirBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "gateways");

    public static final RegistryObject<Block> GATEWAY_AIR = BLOCKS.register("gateway_air", GatewayAirBlock::new);
}
