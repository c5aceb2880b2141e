/*
 * Declares the mod's items and its creative tab: two capsule items split by the stable flag, a
 * plain pure gunpowder item, and one BlockItem for each block in ModBlocks. Every item is placed
 * in TAB and is created only when register(bus) lets the deferred register fire.
 */
package selnenor.creeperpower.registry;

import selnenor.creeperpower.item.CreeperCapsuleItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "creeperpower");

    /**
     * TAB is initialised before BASIC_CREEPER_CAPSULE in field order. This works because the icon
     * method reads that entry only when it is called, not during class setup.
     */
    public static final CreativeModeTab TAB = new CreativeModeTab("creeperpower") {
        @Override
        public ItemStack m_6976_() {
            return new ItemStack(ModItems.BASIC_CREEPER_CAPSULE.get());
        }
    };

    /**
     * The boolean is the stable flag: false here gives the config-driven capture chance, and true
     * below gives 1.0. Both capsules pass 1 to m_41487_.
     */
    public static final RegistryObject<CreeperCapsuleItem> BASIC_CREEPER_CAPSULE = ITEMS.register("basic_creeper_capsule",
            () -> new CreeperCapsuleItem(new Item.Properties().m_41491_(TAB).m_41487_(1), false));

    public static final RegistryObject<CreeperCapsuleItem> STABLE_CREEPER_CAPSULE = ITEMS.register("stable_creeper_capsule",
            () -> new CreeperCapsuleItem(new Item.Properties().m_41491_(TAB).m_41487_(1), true));

    public static final RegistryObject<Item> PURE_GUNPOWDER = ITEMS.register("pure_gunpowder",
            () -> new Item(new Item.Properties().m_41491_(TAB)));

    /**
     * These suppliers read ModBlocks entries with get(), which needs the blocks to be registered
     * before the items.
     */
    public static final RegistryObject<BlockItem> BASIC_BLAST_CHAMBER = ITEMS.register("basic_blast_chamber",
            () -> new BlockItem(ModBlocks.BASIC_BLAST_CHAMBER.get(), new Item.Properties().m_41491_(TAB)));

    public static final RegistryObject<BlockItem> REINFORCED_BLAST_CHAMBER = ITEMS.register("reinforced_blast_chamber",
            () -> new BlockItem(ModBlocks.REINFORCED_BLAST_CHAMBER.get(), new Item.Properties().m_41491_(TAB)));

    public static final RegistryObject<BlockItem> EXPERIMENTAL_BLAST_CHAMBER = ITEMS.register("experimental_blast_chamber",
            () -> new BlockItem(ModBlocks.EXPERIMENTAL_BLAST_CHAMBER.get(), new Item.Properties().m_41491_(TAB)));

    public static final RegistryObject<BlockItem> NUKE = ITEMS.register("nuke",
            () -> new BlockItem(ModBlocks.NUKE.get(), new Item.Properties().m_41491_(TAB)));

    public static final RegistryObject<BlockItem> POWER_CABLE = ITEMS.register("power_cable",
            () -> new BlockItem(ModBlocks.POWER_CABLE.get(), new Item.Properties().m_41491_(TAB)));

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
