/*
 * Hooks GatewayAirRenderer up to the GATEWAY_AIR block entity type during client setup, so every
 * gateway-air block is drawn by that renderer.
 */
package selnenor.gateways.client;

import selnenor.gateways.client.render.GatewayAirRenderer;
import selnenor.gateways.registry.ModBlockEntities;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "gateways", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class GatewayClientEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread instead of the parallel setup
        // dispatch. The raw cast lets the registered type fit the generic renderer factory.
        event.enqueueWork(() -> BlockEntityRenderers.m_173590_(
                (BlockEntityType) ModBlockEntities.GATEWAY_AIR.get(),
                GatewayAirRenderer::new
        ));
    }
}
