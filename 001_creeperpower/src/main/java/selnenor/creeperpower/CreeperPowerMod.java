/*
 * Bootstraps the mod. The constructor puts the block, item, entity and block-entity registers on
 * the mod event bus and hooks common setup. It then loads the config, registers the network
 * channel and subscribes command registration on the global Forge bus.
 */
package selnenor.creeperpower;

import selnenor.creeperpower.command.ModCommands;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.network.ModNetwork;
import selnenor.creeperpower.registry.ModBlockEntities;
import selnenor.creeperpower.registry.ModBlocks;
import selnenor.creeperpower.registry.ModDispenserBehaviors;
import selnenor.creeperpower.registry.ModEntities;
import selnenor.creeperpower.registry.ModItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("creeperpower")
public class CreeperPowerMod {

    public static final String MOD_ID = "creeperpower";
    public static final Logger LOGGER = LogManager.getLogger();

    public CreeperPowerMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register Forge Registry-managed holders onto this mod's event bus
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModEntities.register(modBus);
        ModBlockEntities.register(modBus);

        modBus.addListener(this::commonSetup);

        CreeperPowerConfig.load();
        ModNetwork.register();

        // Command registration goes on MinecraftForge.EVENT_BUS rather than the mod bus, since
        // Forge fires its command registration event there.
        MinecraftForge.EVENT_BUS.addListener(ModCommands::register);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs dispenser registration on the main thread after the parallel setup
        // phase, not on the thread delivering this event.
        event.enqueueWork(ModDispenserBehaviors::register);
    }
}
