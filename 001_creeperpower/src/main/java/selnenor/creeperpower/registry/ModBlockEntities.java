/*
 * Declares the block entity types for the blast chambers and the power cable in a deferred
 * register, which register(bus) attaches to the mod event bus.
 */
package selnenor.creeperpower.registry;

import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.block.entity.PowerCableBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, "creeperpower");

    /**
     * One type is shared by all three chamber blocks. The supplier runs only when the registry
     * fires, so the ModBlocks entries can be read with get() here.
     */
    public static final RegistryObject<BlockEntityType<BlastChamberBlockEntity>> BLAST_CHAMBER =
            BLOCK_ENTITIES.register("blast_chamber", () -> BlockEntityType.Builder
                    .m_155273_(BlastChamberBlockEntity::new,
                            ModBlocks.BASIC_BLAST_CHAMBER.get(),
                            ModBlocks.REINFORCED_BLAST_CHAMBER.get(),
                            ModBlocks.EXPERIMENTAL_BLAST_CHAMBER.get())
                    .m_58966_(null));

    /**
     * The cable type is tied to the single POWER_CABLE block.
     */
    public static final RegistryObject<BlockEntityType<PowerCableBlockEntity>> POWER_CABLE =
            BLOCK_ENTITIES.register("power_cable", () -> BlockEntityType.Builder
                    .m_155273_(PowerCableBlockEntity::new, ModBlocks.POWER_CABLE.get())
                    .m_58966_(null));

    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
