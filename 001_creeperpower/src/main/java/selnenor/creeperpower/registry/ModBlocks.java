/*
 * Declares the mod's five blocks in a deferred register: three blast chamber tiers, the nuke and
 * the power cable. Each block is built lazily by its supplier once register(bus) hooks the
 * register to the event bus.
 */
package selnenor.creeperpower.registry;

import selnenor.creeperpower.block.BlastChamberBlock;
import selnenor.creeperpower.block.NukeBlock;
import selnenor.creeperpower.block.PowerCableBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "creeperpower");

    /**
     * The tier argument is what sets the chambers apart in BlastChamberBlock; the property chain
     * here is identical for basic and experimental.
     */
    public static final RegistryObject<BlastChamberBlock> BASIC_BLAST_CHAMBER = BLOCKS.register("basic_blast_chamber",
            () -> new BlastChamberBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(4.0F, 8.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_(),
                    BlastChamberBlock.Tier.BASIC));

    /**
     * Reinforced also differs from basic in its property chain: it passes 8 and 1200 instead of 4
     * and 8, and uses a different sound type.
     */
    public static final RegistryObject<BlastChamberBlock> REINFORCED_BLAST_CHAMBER = BLOCKS.register("reinforced_blast_chamber",
            () -> new BlastChamberBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(8.0F, 1200.0F)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_(),
                    BlastChamberBlock.Tier.REINFORCED));

    /**
     * It uses the same property values as basic (4, 8 and the same sound), and only
     * Tier.EXPERIMENTAL differs.
     */
    public static final RegistryObject<BlastChamberBlock> EXPERIMENTAL_BLAST_CHAMBER = BLOCKS.register("experimental_blast_chamber",
            () -> new BlastChamberBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(4.0F, 8.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_(),
                    BlastChamberBlock.Tier.EXPERIMENTAL));

    /**
     * Unlike the others, the nuke uses a different Material, a single-float call and no m_60999_
     * step.
     */
    public static final RegistryObject<NukeBlock> NUKE = BLOCKS.register("nuke",
            () -> new NukeBlock(BlockBehaviour.Properties.m_60939_(Material.f_76273_)
                    .m_60978_(0.5F)
                    .m_60918_(SoundType.f_56740_)));

    /**
     * The cable follows the same chain shape as the chambers, with 1.5 and 6 as its values.
     */
    public static final RegistryObject<PowerCableBlock> POWER_CABLE = BLOCKS.register("power_cable",
            () -> new PowerCableBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)
                    .m_60913_(1.5F, 6.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
