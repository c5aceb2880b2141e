/*
 * Registers client-only rendering on the mod event bus: a block entity renderer for the blast
 * chamber, a thrown item renderer for the capsule entity, a render layer for three chamber blocks,
 * and a "filled" item property for two capsule items.
 */
package selnenor.creeperpower.client;

import selnenor.creeperpower.client.render.BlastChamberRenderer;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModBlockEntities;
import selnenor.creeperpower.registry.ModBlocks;
import selnenor.creeperpower.registry.ModEntities;
import selnenor.creeperpower.registry.ModItems;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "creeperpower", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.BLAST_CHAMBER.get(), BlastChamberRenderer::new);
        event.registerEntityRenderer(ModEntities.CREEPER_CAPSULE.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Render layer and item property registration is deferred with enqueueWork, which runs it
        // on the main thread after parallel setup.
        event.enqueueWork(() -> {
            // All three chamber blocks get the same m_110463_ render type.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BASIC_BLAST_CHAMBER.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.REINFORCED_BLAST_CHAMBER.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.EXPERIMENTAL_BLAST_CHAMBER.get(), RenderType.m_110463_());
            // The creeperpower:filled property is 1 for a filled capsule and 0 otherwise, so item
            // model overrides can switch textures; level, entity and seed are ignored.
            ItemProperties.register(ModItems.BASIC_CREEPER_CAPSULE.get(),
                    ResourceLocation.fromNamespaceAndPath("creeperpower", "filled"),
                    (stack, level, entity, seed) -> CreeperCapsuleItem.isFilled(stack) ? 1.0F : 0.0F
            );
            ItemProperties.register(ModItems.STABLE_CREEPER_CAPSULE.get(),
                    ResourceLocation.fromNamespaceAndPath("creeperpower", "filled"),
                    (stack, level, entity, seed) -> CreeperCapsuleItem.isFilled(stack) ? 1.0F : 0.0F
            );
        });
    }
}
