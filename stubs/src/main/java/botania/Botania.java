// Stand-in for the Botania mod: loads under the mod id "botania" and registers the Entropinnyum flower with its block entity.
package botania;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("botania")
public class Botania {
    private static final DeferredRegister<net.minecraft.world.level.block.Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "botania");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, "botania");
    public static final RegistryObject<EntropinnyumBlock> ENTROPINNYUM = BLOCKS.register("entropinnyum",
            () -> new EntropinnyumBlock(BlockBehaviour.Properties.m_60939_(Material.f_76300_).m_60910_()));
    public static final RegistryObject<BlockEntityType<EntropinnyumBlockEntity>> ENTROPINNYUM_TYPE = BLOCK_ENTITIES.register("entropinnyum",
            () -> BlockEntityType.Builder.m_155273_(EntropinnyumBlockEntity::new, ENTROPINNYUM.get()).m_58966_(null));

    public Botania() {
        BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
        BLOCK_ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
