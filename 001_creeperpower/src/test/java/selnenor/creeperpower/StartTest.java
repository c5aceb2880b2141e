/*
 * Checks what Game.start(null) sets up in one test, then reads the capsule item property in
 * another. The first test checks the creeperpower ids in four registries and that both capsule
 * items have a dispenser behaviour different from a plain item's. It also checks the client
 * renderers, the "filled" item property and the text of the default config. ids keeps only keys in
 * the creeperpower namespace and returns their paths sorted, so the expected lists do not depend
 * on registration order.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModBlockEntities;
import selnenor.creeperpower.registry.ModEntities;
import selnenor.creeperpower.registry.ModItems;

class StartTest {
    private static List<String> ids(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals("creeperpower")).map(ResourceLocation::m_135815_).sorted().toList();
    }

    @BeforeAll
    static void start() {
        // With null as the config, the defaults are written: the asserts below expect nukeRadius 4
        // and baseFePerCreeper 500000.
        Game.start(null);
    }

    @Test
    void startRegistersEverythingAndWritesDefaultConfig() {
        assertEquals(List.of("basic_blast_chamber", "experimental_blast_chamber", "nuke", "power_cable", "reinforced_blast_chamber"),
                ids(ForgeRegistries.BLOCKS));
        assertEquals(List.of("basic_blast_chamber", "basic_creeper_capsule", "experimental_blast_chamber", "nuke", "power_cable",
                "pure_gunpowder", "reinforced_blast_chamber", "stable_creeper_capsule"), ids(ForgeRegistries.ITEMS));
        assertEquals(List.of("creeper_capsule"), ids(ForgeRegistries.ENTITIES));
        assertEquals(List.of("blast_chamber", "power_cable"), ids(ForgeRegistries.BLOCK_ENTITIES));

        // common setup: both capsules have their own dispenser behaviour
        ItemStack basic = new ItemStack(ModItems.BASIC_CREEPER_CAPSULE.get());
        ItemStack stable = new ItemStack(ModItems.STABLE_CREEPER_CAPSULE.get());
        ItemStack other = new ItemStack(ModItems.PURE_GUNPOWDER.get());
        // Pure gunpowder's behaviour is the reference; assertNotSame shows each capsule got a
        // behaviour object of its own.
        assertNotSame(DispenserBlock.behaviorFor(other), DispenserBlock.behaviorFor(basic));
        assertNotSame(DispenserBlock.behaviorFor(other), DispenserBlock.behaviorFor(stable));

        // ClientEvents was found and subscribed: renderers and the item property are registered
        assertNotNull(BlockEntityRenderers.create(ModBlockEntities.BLAST_CHAMBER.get()));
        assertNotNull(EntityRenderers.create(ModEntities.CREEPER_CAPSULE.get()));
        // The property is looked up by item and the id creeperpower:filled; a null result would
        // mean the client setup never ran.
        assertNotNull(ItemProperties.m_117829_(basic.m_41720_(), new ResourceLocation("creeperpower", "filled")));

        String config = Game.readConfig();
        // The full config text is the failure message. The match depends on one space after each
        // colon in the written JSON.
        assertTrue(config.contains("\"nukeRadius\": 4"), config);
        assertTrue(config.contains("\"baseFePerCreeper\": 500000"), config);
    }

    @Test
    void filledPropertyTellsFilledFromEmptyCapsules() {
        ItemStack empty = new ItemStack(ModItems.STABLE_CREEPER_CAPSULE.get());
        // filledCopy is given an empty tag, false and null; the result must still count as filled
        // for the property.
        ItemStack filled = CreeperCapsuleItem.filledCopy(empty, new CompoundTag(), false, null);
        ClampedItemPropertyFunction property = ItemProperties.m_117829_(empty.m_41720_(), new ResourceLocation("creeperpower", "filled"));
        // Called with the client level and no entity: 1.0 marks the filled copy and 0.0 the
        // untouched stack.
        assertEquals(1.0F, property.call(filled, Minecraft.m_91087_().f_91073_, null, 0));
        assertEquals(0.0F, property.call(empty, Minecraft.m_91087_().f_91073_, null, 0));
    }
}
