/*
 * Entry point the mod loader constructs: the constructor attaches the block, item, block entity
 * and sound registries to the mod event bus, then loads the config and sets up networking.
 */
package selnenor.gateways;

import selnenor.gateways.config.GatewayConfig;
import selnenor.gateways.network.ModNetwork;
import selnenor.gateways.registry.ModBlockEntities;
import selnenor.gateways.registry.ModBlocks;
import selnenor.gateways.registry.ModItems;
import selnenor.gateways.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("gateways")
public class GatewaysMod {

    public static final String MOD_ID = "gateways";
    /**
     * Shared logger; the test helpers capture its lines by attaching an appender to it.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    public GatewaysMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Deferred registries must join the mod bus during construction, before the loader fires
        // its registry events, or their entries never register.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);

        // Writes config/gateways.json with the defaults on first start; /gateways reload re-reads it.
        GatewayConfig.loadOrCreate();
        ModNetwork.register();

        // GatewayEvents, GatewayClientEvents and GatewaySelectionHighlightClient are registered
        // through their @Mod.EventBusSubscriber annotations.
    }
}
